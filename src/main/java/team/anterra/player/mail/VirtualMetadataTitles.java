/*
 * Maps each MediaInfo.MediaInfoKey to a localized title string, using a table indexed by the key's
 * enum ordinal.
 */
package team.anterra.player.mail;

import android.content.Context;

import app.player.MediaInfo;

import team.halva.android.stb.tvplayerplus.test.R;

public class VirtualMetadataTitles {

    /**
     * Twenty entries. Position i must hold the title for the key with ordinal i, so changing the
     * order of either the enum or this array mislabels the titles.
     */
    private static final int[] titleResIds = new int[] {

            R.string.virtualmetadata_decodertype_title,
            R.string.virtualmetadata_caption_title,
            R.string.virtualmetadata_language_title,
            R.string.virtualmetadata_ispresentsubtitle_title,
            R.string.virtualmetadata_ispresentteletext_title,
            R.string.virtualmetadata_ispresent3d_title,
            R.string.virtualmetadata_isrecording_title,
            R.string.virtualmetadata_playbackmode_title,
            R.string.virtualmetadata_networkbuffer_title,
            R.string.virtualmetadata_videosize_height_title,
            R.string.virtualmetadata_videosize_width_title,
            R.string.virtualmetadata_videobitrade_title,
            R.string.virtualmetadata_videoformat_title,
            R.string.virtualmetadata_videostreamratio_title,
            R.string.virtualmetadata_videosamplerate_title,
            R.string.virtualmetadata_videoframerate_title,
            R.string.virtualmetadata_videoframeskipped_title,
            R.string.virtualmetadata_audiobitrade_title,
            R.string.virtualmetadata_audioformat_title,
            R.string.virtualmetadata_url_title


    };

    public static String getMetadataTitle( Context context,  MediaInfo.MediaInfoKey key){

        // Ordinal 0 gives the decoder-type title and ordinal 19 the URL title. An ordinal above 19
        // throws ArrayIndexOutOfBoundsException, and a null key throws NullPointerException.
        return context.getString( titleResIds[key.ordinal()] );
    }




}
