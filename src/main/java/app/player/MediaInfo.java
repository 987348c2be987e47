/*
 * Holds optional playback and stream facts for one media item and renders them two ways: one
 * separator-joined string, or a list of key/value pairs. Null means a fact is absent. For strings
 * an empty value is also absent, and for most numbers a value of zero or less is too. Both
 * renderers skip absent facts, walk the fields in a fixed order, and look up labels and units
 * through the given Context's resources, so they need a live Context. Callers set the public
 * fields directly, and parseIntOrNull helps turn text into the nullable integers.
 */
package app.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

import team.halva.android.stb.tvplayerplus.test.R;

public class MediaInfo implements Serializable {
    /**
     * Keys for the pairs built by getDisplayItems. List order follows that method's checks, not
     * this declaration order; for example videoheight is added before videowidth, and
     * videosamplerate comes after videoframeskip.
     */
    public enum  MediaInfoKey {playertype, caption, language, ispresentsubtitle,ispresentteletext,ispresent3d,isrecording,playbackmode,networkbuffer, videowidth, videoheight, videobitrade, videoformat,videostreamratio,videosamplerate,videoframerate,videoframeskip,audiobitrade,audioformat,url,}

    /**
     * Public and nullable so callers can fill only what their engine reports; null always means
     * unknown here.
     */
    public String playerType;
    public String caption;
    public String language;
    public Boolean presentSubtitle;
    public Boolean presentTeletext;
    public Boolean present3d;
    public Boolean recording;
    public String playbackMode;
    /**
     * Shown by both renderers only when above zero.
     */
    public Integer networkBuffer;

    public Integer videoWidth;
    public Integer videoHeight;
    public Integer videoBitrate;
    public String videoFormat;
    public Integer videoStreamRatio;
    public Integer videoSampleRate;
    public Integer videoFrameRate;
    public Integer videoFrameSkipped;
    public Integer audioBitrate;
    public String audioFormat;
    public String url;
    /**
     * Starts with every field null, so describe returns an empty string and getDisplayItems an
     * empty list until fields are set.
     */
    public MediaInfo() {
        resetFields();
    }

    /**
     * Being private, it is called only by the constructor here.
     */
    private void resetFields() {
        playerType = null;
        caption = null;
        language = null;
        presentSubtitle = null;
        presentTeletext = null;
        present3d = null;
        recording = null;
        playbackMode = null;
        networkBuffer = null;
        url = null;


        videoWidth = null;
        videoHeight = null;
        videoBitrate = null;
        videoFormat = null;
        videoStreamRatio = null;
        videoSampleRate = null;
        videoFrameRate = null;
        videoFrameSkipped = null;

        audioBitrate = null;
        audioFormat = null;
    }

    /**
     * Plain form without labels: with haveTips false the tip separator is never appended, so the
     * empty string passed for it has no effect.
     */
    public String describe(Context context, String sep) {
        return buildDescription(context, false, "", sep);
    }

    /**
     * For each present field in a fixed order, appends an optional localized label plus tipsSep,
     * then the value, then sep; the last sep is trimmed at the end. Example with haveTips false
     * and sep ", ": playerType "EXO", videoHeight 1080 and videoWidth null give "EXO, 1080x0".
     */
    public String buildDescription(Context context, boolean haveTips, String tipsSep, String sep) {
        StringBuilder sb = new StringBuilder();

        // Units are fetched once per call and appended directly after the number with no space,
        // e.g. videoBitrate 8 gives "8" plus the mbitsec text.
        String mbitSecString = context.getResources().getString(PlayerStrings.mbitsec);
        String kbitSecString = context.getResources().getString(R.string.kbitsec);
        String hzString = context.getResources().getString(PlayerStrings.hz);
        if (!TextUtils.isEmpty(playerType)) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_player)).append(tipsSep);;
            }
            sb.append(playerType).append(sep);
        }
        if (!TextUtils.isEmpty(caption)) {
            sb.append(caption).append(sep);
        }
        if (!TextUtils.isEmpty(language)) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_language)).append(tipsSep);;
            }
            sb.append(language).append(sep);
        }
        // Flags contribute only their localized label, never a value, and only when true; null and
        // false are both skipped.
        if (presentSubtitle != null && presentSubtitle) {
            sb.append(context.getResources().getString(PlayerStrings.virtualmetada_ispresentsubtitle)).append(sep);
        }
        if (presentTeletext != null && presentTeletext) {
            sb.append(context.getResources().getString(PlayerStrings.virtualmetada_ispresentteletext)).append(sep);
        }
        if (present3d != null && present3d) {
            sb.append(context.getResources().getString(PlayerStrings.virtualmetada_ispresent3d)).append(sep);
        }
        if (recording != null && recording) {
            sb.append(context.getResources().getString(PlayerStrings.virtualmetada_isrecording)).append(sep);
        }
        if (!TextUtils.isEmpty(playbackMode)) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_playbackmode)).append(tipsSep);;
            }
            sb.append(playbackMode).append(sep);
        }
        if (networkBuffer != null && networkBuffer > 0) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_networkbuffer)).append(tipsSep);;
            }
            sb.append(networkBuffer).append(sep);
        }
        // Shown when either dimension is known; a missing one prints as 0 via formatInteger.
        // Unlike the other numbers, zero or negative sizes are not filtered.
        if (videoHeight != null || videoWidth != null) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_videosize)).append(tipsSep);;
            }
            sb.append(formatInteger(videoHeight)).append("x").append(formatInteger(videoWidth)).append(sep);
        }
        if (videoBitrate != null && videoBitrate > 0) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_videobitrade)).append(tipsSep);;
            }
            sb.append(videoBitrate).append(mbitSecString).append(sep);
        }
        if (!TextUtils.isEmpty(videoFormat)) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_videoformat)).append(tipsSep);;
            }
            sb.append(videoFormat).append(sep);
        }
        if (videoStreamRatio != null && videoStreamRatio > 0) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_videostreamratio)).append(tipsSep);;
            }
            sb.append(videoStreamRatio).append(sep);
        }
        if (videoFrameRate != null && videoFrameRate > 0) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_videoframerate)).append(tipsSep);;
            }
            sb.append(videoFrameRate).append(sep);
        }
        if (videoFrameSkipped != null && videoFrameSkipped > 0) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_videoframeskipped)).append(tipsSep);;
            }
            sb.append(videoFrameSkipped).append(sep);
        }
        if (videoSampleRate != null && videoSampleRate > 0) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_videosamplerate)).append(tipsSep);;
            }
            sb.append(videoSampleRate).append(hzString).append(sep);
        }
        if (audioBitrate != null && audioBitrate > 0) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_audiobitrade)).append(tipsSep);;
            }
            sb.append(audioBitrate).append(kbitSecString).append(sep);
        }
        if (!TextUtils.isEmpty(audioFormat)) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_audioformat)).append(tipsSep);;
            }
            sb.append(audioFormat).append(sep);
        }
        if (!TextUtils.isEmpty(url)) {
            if(haveTips) {
                sb.append(context.getResources().getString(PlayerStrings.virtualmetada_url)).append(tipsSep);;
            }
            sb.append(url).append(sep);
        }

        // The one trailing separator is removed. For example, "EXO, 1080x1920, " becomes "EXO,
        // 1080x1920".
        if(sb.length() > 0) {
            // Every non-empty builder ends with a whole sep, so cutting sep.length() characters
            // removes only that separator; with an empty sep nothing is cut.
            return sb.toString().substring(0, sb.length() - sep.length());
        } else {
            return sb.toString();
        }
    }

    /**
     * Null becomes "0" rather than "null"; used for the size pair, where one side may be missing.
     */
    public static String formatInteger(Integer value) {
        if(value != null) {
            return value.toString();
        } else {
            return "0";
        }
    }

    /**
     * Uses the same presence rules as buildDescription, but emits one Pair per fact with no
     * labels, since the key identifies the fact. Returns an empty list when nothing is set.
     */
    public ArrayList<Pair<MediaInfoKey,String>> getDisplayItems(Context context) {
        ArrayList<Pair<MediaInfoKey,String>> result = new ArrayList<>();
        String mbitSecString = context.getResources().getString(PlayerStrings.mbitsec);
        String hzString = context.getResources().getString(PlayerStrings.hz);
        String kbitSecString = context.getResources().getString(R.string.kbitsec);
        // Flags carry this localized yes text as their value; false or null flags add no entry.
        String yes = context.getResources().getString(PlayerStrings.yes);
        if (!TextUtils.isEmpty(playerType)) {
            result.add(Pair.create(MediaInfoKey.playertype, playerType));
        }
        if (!TextUtils.isEmpty(caption)) {
            result.add(Pair.create(MediaInfoKey.caption, caption));
        }
        if (!TextUtils.isEmpty(language)) {
            result.add(Pair.create(MediaInfoKey.language, language));
        }
        if (presentSubtitle != null && presentSubtitle) {
            result.add(Pair.create(MediaInfoKey.ispresentsubtitle, yes));
        }
        if (presentTeletext != null && presentTeletext) {
            result.add(Pair.create(MediaInfoKey.ispresentteletext, yes));
        }
        if (present3d != null && present3d) {
            result.add(Pair.create(MediaInfoKey.ispresent3d, yes));
        }
        if (recording != null && recording) {
            result.add(Pair.create(MediaInfoKey.isrecording, yes));
        }
        if (!TextUtils.isEmpty(playbackMode)) {
            result.add(Pair.create(MediaInfoKey.playbackmode, playbackMode));
        }
        if (networkBuffer != null && networkBuffer > 0) {
            result.add(Pair.create(MediaInfoKey.networkbuffer, networkBuffer.toString()));
        }
        // Height and width are separate entries here, each added whenever non-null with no lower
        // bound; buildDescription joins them instead.
        if (videoHeight != null) {
            result.add(Pair.create(MediaInfoKey.videoheight, videoHeight.toString()));
        }
        if (videoWidth != null) {
            result.add(Pair.create(MediaInfoKey.videowidth, videoWidth.toString()));
        }
        if (videoBitrate != null && videoBitrate > 0) {
            result.add(Pair.create(MediaInfoKey.videobitrade, videoBitrate.toString()));
        }
        if (!TextUtils.isEmpty(videoFormat)) {
            result.add(Pair.create(MediaInfoKey.videoformat, videoFormat));
        }
        if (videoStreamRatio != null && videoStreamRatio > 0) {
            result.add(Pair.create(MediaInfoKey.videostreamratio, videoStreamRatio.toString()));
        }
        if (videoFrameRate != null && videoFrameRate > 0) {
            result.add(Pair.create(MediaInfoKey.videoframerate, videoFrameRate.toString()));
        }
        if (videoFrameSkipped != null && videoFrameSkipped > 0) {
            result.add(Pair.create(MediaInfoKey.videoframeskip, videoFrameSkipped.toString()));
        }
        if (videoSampleRate != null && videoSampleRate > 0) {
            // In this list only sample rate and audio bitrate get a unit suffix; the other numbers
            // are plain toString text.
            result.add(Pair.create(MediaInfoKey.videosamplerate, videoSampleRate + hzString));
        }
        if (audioBitrate != null && audioBitrate > 0) {
            result.add(Pair.create(MediaInfoKey.audiobitrade, audioBitrate + kbitSecString));
        }
        if (!TextUtils.isEmpty(audioFormat)) {
            result.add(Pair.create(MediaInfoKey.audioformat, audioFormat));
        }

        if (!TextUtils.isEmpty(url)) {
            result.add(Pair.create(MediaInfoKey.url, url));
        }

        return result;
    }
    /**
     * Returns the parsed value, or null for anything Integer.parseInt rejects, including null,
     * empty, non-numeric or out-of-int-range text. For example "720" gives 720 and "720p" gives
     * null; the failure is printed to standard error rather than thrown.
     */
    public static Integer parseIntOrNull(String intString) {
        Integer result = null;
        try {
            result = Integer.parseInt(intString);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
