/*
 * Looks up the device's public IP and country on a background thread and hands the result to a
 * callback on the main thread. doInBackground tries three sources in turn, each returning null on
 * any failure, then adds an AS number from a fourth service to the first hit. onPostExecute calls
 * onResult for a found IpInfo and onError otherwise, and does nothing when no listener was given.
 */
package team.anterra.player.ip;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import team.anterra.player.net.HttpResponse;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.StringUtils;

public class IpLookupTask extends AsyncTask<Void, Void, IpInfo>
{
    /**
     * May be null; onPostExecute then drops the result.
     */
    Callback listener;
    Context context;

    public static String logTag = "ExportDB";
    public static long timeoutSeconds = 5;
    public static String ipifyUrl = "https://api.ipify.org?format=json";
    /**
     * {IP} is replaced with the address found by the ipify call.
     */
    public static String ipstackUrl = "http://api.ipstack.com/{IP}?access_key=YOUR_IPSTACK_ACCESS_KEY&format=1";
    public static String ipApiUrl = "http://ip-api.com/json";
    public static String primaryUrl = "https://ip.example/json";
    /**
     * {s} is replaced with the found IP before the AS lookup.
     */
    public static String iptoasnUrl = "https://api.iptoasn.com/v1/as/ip/{s}";

    public interface Callback
    {
        void onResult(IpInfo ipInfo);
        void onError();
    }

    public IpLookupTask(Context context, Callback listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected IpInfo doInBackground(Void... voids)
    {
        // Order matters: the primary source is asked first, ip-api only if it yields nothing, and
        // ipify plus ipstack last; once one source succeeds, no later source is called.
        IpInfo info = fetchFromPrimary();
        if(info == null)
        {
            info = fetchFromIpApi();
            if (info == null)
            {
                info = fetchFromIpify();
            }
        }

        if(info != null)
        {
            // Done only on a found result; a failed AS lookup leaves asNumber unset, so describe()
            // prints the IP alone.
            fillAsNumber(info);
            Log.w(logTag, "IP: " + info.describe() + " Country: " + info.country);
        }
        else
        {
            Log.w(logTag, "Empty IP/Country data");
        }

        return info;
    }

    public IpInfo fetchFromIpApi()
    {
        IpInfo info = null;

        try
        {
            HttpResponse response = HttpClient.get(ipApiUrl);

            if (response.isSuccessful())
            {
                // getString throws when a key is absent, and the catch turns that into a null
                // result rather than a partial IpInfo.
                JSONObject jsonData = new JSONObject(response.body);
                String ip = jsonData.getString("query");
                String country = jsonData.getString("country");

                // Both values must be non-empty; otherwise null is returned and the next source is
                // tried.
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(country))
                {
                    info = new IpInfo(ip, country);
                }
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    public IpInfo fetchFromIpify()
    {
        IpInfo info = null;

        try
        {
            HttpResponse response = HttpClient.get(ipifyUrl);

            if(response.isSuccessful())
            {
                JSONObject jsonData = new JSONObject(response.body);
                String ip = jsonData.getString("ip");

                // Two requests: the first yields only the IP, and the second resolves the country
                // for that IP.
                HttpResponse responseCountry = HttpClient.get(ipstackUrl.replace("{IP}", ip));

                if(responseCountry.isSuccessful())
                {
                    JSONObject jsonCountry = new JSONObject(responseCountry.body);
                    String country = jsonCountry.getString("country_name");

                    if(!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(country))
                    {
                        info = new IpInfo(ip, country);
                    }
                }
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        // the built client is not used afterwards
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    @Override
    protected void onPostExecute(IpInfo ipInfo)
    {
        super.onPostExecute(ipInfo);

        // null here means every source failed.
        if(ipInfo != null && listener != null)
        {
            listener.onResult(ipInfo);
        }

        else if(listener != null)
        {
            listener.onError();
        }
    }

    public void fillAsNumber(IpInfo ipInfo)
    {
        try
        {
            HttpResponse response = HttpClient.get(iptoasnUrl.replace("{s}", ipInfo.ip));

            if (response.isSuccessful())
            {
                // The AS number is cut from the raw body by the two markers passed to
                // StringUtils.between rather than by a JSON parse.
                ipInfo.asNumber = StringUtils.between(response.body, "as_number\":", ",");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public IpInfo fetchFromPrimary()
    {
        IpInfo info = null;

        try
        {
            // Unlike the other sources, this request passes the device info from DeviceUtils as a
            // third argument.
            HttpResponse response = HttpClient.request(primaryUrl, null, DeviceUtils.getDeviceInfo(context));

            if (response.isSuccessful())
            {
                JSONObject jsonData = new JSONObject(response.body);
                String ip = jsonData.getString("ip");
                String country = jsonData.getString("country");

                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(country))
                {
                    info = new IpInfo(ip, country);
                }
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }
}
