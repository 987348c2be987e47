/*
 * Describes one selectable track by index, program id and numeric type, carrying an opaque caller
 * tag and a MediaInfo. getTrackName turns index and type into a localized label, and getInfoText
 * renders the MediaInfo, which is never null after construction.
 */
package app.player;

import android.content.Context;

public class TrackInfo {
    public int trackIndex;
    public int programId;
    public int trackType;
    private Object tag;
    private MediaInfo info;

    public TrackInfo(int trackIndex, int programId, int trackType) {
        this(trackIndex, programId, trackType, null, null);
    }

    /**
     * A null info is replaced by an empty MediaInfo, so getInfoText never meets null and returns
     * "" until fields are set. The tag is stored as given.
     */
    public TrackInfo(int trackIndex,int programId, int trackType, Object tag,MediaInfo info) {
        this.trackIndex = trackIndex;
        this.programId = programId;
        this.trackType = trackType;
        this.tag = tag;
        if(info!=null) {
            this.info = info;
        }else{
            this.info = new MediaInfo();
        }
    }
    public int getIndex() {
        return trackIndex;
    }

    public int getProgramId() {
        return programId;
    }

    // track types: 1 video, 2 audio, 3 timed text, 4 subtitle, 5 metadata
    public String getTrackName(Context context) {
        // Negative indexes name pseudo-tracks: -2 is disabled and -1 is default. Any other
        // negative value gives the unknown label without checking trackType.
        if(trackIndex<0) {
            if (trackIndex==-2) {
                return context.getResources().getString(PlayerStrings.track_disable);
            } else if (trackIndex==-1) {
                return context.getResources().getString(PlayerStrings.track_default);
            }
        }else {
            // For real tracks the type decides, with -2 and -1 mapping to the same labels as the
            // index checks; unlisted types such as 0 or 6 get the unknown label.
            if (trackType==-2) {
                return context.getResources().getString(PlayerStrings.track_disable);
            } else if (trackType==-1) {
                return context.getResources().getString(PlayerStrings.track_default);
            } else if (trackType==1) {
                return context.getResources().getString(PlayerStrings.track_video);
            } else if (trackType==2) {
                return context.getResources().getString(PlayerStrings.track_audio);
            } else if (trackType==3) {
                return context.getResources().getString(PlayerStrings.track_timedtext);
            } else if (trackType==4) {
                return context.getResources().getString(PlayerStrings.track_subtitle);
            } else if (trackType==5) {
                return context.getResources().getString(PlayerStrings.track_metadata);
            }
        }
        return context.getResources().getString(PlayerStrings.track_unknow);
    }

    public Object getTag() {
        return tag;
    }

    public int getTrackType() {
        return trackType;
    }

    /**
     * Joined with comma-space and without labels.
     */
    public String getInfoText(Context context) {
        return info.describe(context,", ");
    }
}
