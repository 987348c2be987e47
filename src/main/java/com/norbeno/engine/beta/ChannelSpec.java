/*
 * Turns a channel spec string into a ChannelSpec holding a ServiceInfo and a list of AudioTrack
 * objects. The string is handed to ParamPairs, whose getPairs yields key/value pairs, and parse
 * walks them with a switch on three-letter keys. Only sid, dev, tri and lng store anything: sid
 * sets the service id, dev and tri are read as hexadecimal longs into the device id and triplet,
 * and each well-formed lng value adds one audio track. Most other listed keys are parsed as
 * numbers whose results are not kept.
 */
package com.norbeno.engine.beta;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

   public class ChannelSpec {
    /**
     * Created with each instance, so parse can assign service fields and the nested device id
     * without first building those objects.
     */
    public ServiceInfo service=new ServiceInfo();
    public ArrayList<AudioTrack> audioTracks=new ArrayList<>();

    /**
     * Returns null for a null or empty spec, otherwise a new ChannelSpec even if no key matched;
     * fields whose keys are absent keep their defaults of zero or an empty track list.
     */
    public static ChannelSpec parse(String spec) {
        ChannelSpec channelSpec=null;

       if (!TextUtils.isEmpty(spec)) {
           channelSpec = new ChannelSpec();
           ParamPairs pairs = new ParamPairs(spec);
           for (Pair<String, String> s : pairs.getPairs()) {
               switch (s.first) {
                   // prv, net, cnt and url are matched but ignored, and keys not listed at all
                   // fall through the switch the same way.
                   case "prv":
                   case "net":
                   case "cnt":
                   case "url":
                       break;
                   case "sid":
                       channelSpec.service.serviceId = ParseUtil.parseInt(s.second);
                       break;
                   case "tid":
                       // The value is parsed but not stored, as for every parsed key below except
                       // lng, dev and tri.
                       ParseUtil.parseInt(s.second);
                       break;
                   case "nid":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "frq":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "vid":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "ptg":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "cdp":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "pcr":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "pmt":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "ecm":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "flg":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "lng":
                       // The value must split into exactly six comma-separated numbers, in the
                       // order number, stream PID, flag, number high, BCD number and language
                       // code; any other count skips the track without error.
                       String[] values=s.second.split(",");
                       AudioTrack track=new AudioTrack();
                       if (values.length==6) {
                           // The short casts keep only the low 16 bits, so a value such as 70000
                           // becomes 4464 before widening back to int.
                           track.number=(short)ParseUtil.parseInt(values[0]);
                           track.streamPid=ParseUtil.parseInt(values[1]);
                           track.flag=ParseUtil.parseInt(values[2]);
                           track.numberHigh=(short)ParseUtil.parseInt(values[3]);
                           track.numberBcd=(short)ParseUtil.parseInt(values[4]);
                           track.languageCode=ParseUtil.parseInt(values[5]);
                           // Tracks are appended in the order getPairs returns them, and a
                           // repeated lng key adds another track rather than replacing one.
                           channelSpec.audioTracks.add(track);
                       }
                       break;
                   case "cau":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "csb":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "chm":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "smr":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "dvb":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "vrt":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "3df":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "sub":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "num":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "upd":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "rat":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "zom":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "ltb":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "vfm":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "chc":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "dev":
                       // Parsed in base 16, so a value of 1a stores 26.
                       channelSpec.service.device.deviceId = ParseUtil.parseLongRadix(s.second, 16);
                       break;
                   case "tun":
                       // tun is also read as hexadecimal but, unlike dev and tri, the result is
                       // not kept.
                       ParseUtil.parseIntRadix(s.second, 16);
                       break;
                   case "s2e":
                       ParseUtil.parseInt(s.second);
                       break;
                   case "tri":
                       channelSpec.service.triplet = ParseUtil.parseLongRadix(s.second, 16);
                       break;
               }
           }
       }
        return channelSpec;

    }
}
