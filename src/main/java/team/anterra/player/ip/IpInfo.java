/*
 * Holds a public IP, its country and an optional AS number, and joins them into one log line.
 */
package team.anterra.player.ip;

import android.text.TextUtils;

public class IpInfo
{
    public String country;
    public String ip;
    public String asNumber;

    public IpInfo(String ip, String country)
    {
        this.ip = TextUtils.isEmpty(ip) ? "unknow" : ip;
        this.country = TextUtils.isEmpty(ip) ? "unknow" : country;
    }

    public String describe()
    {
        StringBuilder sb = new StringBuilder(ip);

        // Country and AS are appended only when an AS number is set, giving e.g. "ip, AS123,
        // country".
        if(!TextUtils.isEmpty(asNumber))
        {
            sb.append(", ");
            sb.append("AS");
            sb.append(asNumber);
            sb.append(", ");
            sb.append(country);
        }

        return sb.toString();
    }
}
