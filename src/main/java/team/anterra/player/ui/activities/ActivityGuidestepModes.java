/*
 * Shows one guided-step screen picked by the integer mode extra and stores what the user picks
 * there. The static open methods build the intent; for the audio-track mode they also read the
 * track names and the engine key from the running player, but only when the caller is
 * ActivityMain. ModesFragment reads the mode and the channel from the activity's intent, builds
 * the title and the actions for that mode, and writes a click or an edit through AppSettings.
 * finishWithResult then returns the request code taken from the intent as the result code, with
 * the mode as an extra.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import app.player.MediaInfo;
import app.player.PlayerManager;
import app.player.PlayerType;
import app.player.TrackInfo;
import team.anterra.player.ActivityMain;
import team.anterra.player.AppSettings;
import team.anterra.player.PlayerConfig;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.mail.VirtualMetadataTitles;
import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The player-mode screens of a channel: 1 its stream info, 2 its decoder, 3 the default decoder
 * (from the settings, without a channel), 4 its aspect, 5 its audio track among the playing
 * stream's, 6 its user agent. A choice is stored (AppSettings) and the screen finishes with the
 * caller's request code as its result, on which ActivityMain applies it to the running player.
 */
public class ActivityGuidestepModes extends FragmentActivity {

    public static final String EXTRA_MODE = "mode";
    public static final int MODE_AUDIO_TRACK = 5;
    public static final int MODE_USER_AGENT = 6;
    static final String EXTRA_CHANNEL = "channel";
    static final String EXTRA_MEDIA_INFO = "media_info";
    static final String EXTRA_REQUEST = "request";
    static final String EXTRA_TRACKS = "tracks";
    static final String EXTRA_PLAYER = "player";

    /**
     * Indexed by mode, so entry n is the title of mode n; entry 0 belongs to no mode, because the
     * modes start at 1.
     */
    static final int[] TITLES = {0, R.string.player_action_label_streaminfo, R.string.player_action_label_switchdecoder,
            R.string.mode_default_decoder, R.string.player_action_label_aspect, R.string.player_action_label_audiotrack,
            R.string.player_action_label_useragent};

    /**
     * Only mode 1 reads the media info, so this path passes null for it.
     */
    public static void open(Activity activity, int mode, ChannelDetails channel, int requestCode) {
        openWithMediaInfo(activity, mode, null, channel, requestCode);
    }

    public static void openWithMediaInfo(Activity activity, int mode, MediaInfo mediaInfo, ChannelDetails channel, int requestCode) {
        Intent intent = new Intent(activity, ActivityGuidestepModes.class).putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_MEDIA_INFO, mediaInfo).putExtra(EXTRA_CHANNEL, channel).putExtra(EXTRA_REQUEST, requestCode);
        // The player manager is reachable only through ActivityMain. From any other caller, the
        // audio-track screen gets no tracks extra and lists nothing, since the loop in
        // onCreateActions stops on a null array.
        PlayerManager manager = activity instanceof ActivityMain ? ((ActivityMain) activity).getPlayerEngine().getPlayerManager() : null;
        if (mode == MODE_AUDIO_TRACK && manager != null) {
            // The playing stream's audio tracks as its engine describes them; the choice is kept
            // under the engine's key.
            ArrayList<TrackInfo> tracks = manager.getPlayer().getTracksByType(2);
            // Position i in this array becomes the action id in mode 5. So the stored audio
            // setting is the track's index in the getTracksByType(2) list.
            String[] names = new String[tracks.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = manager.getPlayer().describeTrack(i, tracks.get(i));
            }
            // The engine key is read back both when the current track is looked up and when the
            // choice is saved, so both use the same per-engine setting.
            intent.putExtra(EXTRA_TRACKS, names).putExtra(EXTRA_PLAYER, manager.getMode().getKey());
        }
        // The request code also travels in the intent as EXTRA_REQUEST, and the screen later
        // returns it as its result code.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again here
        // would put a second one on top.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new ModesFragment(), android.R.id.content);
        }
    }

    public static class ModesFragment extends GuidedStepSupportFragment {

        private Intent intent;
        private int mode;
        private ChannelDetails channel;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // These fields are read before super.onCreate because GuidedStepSupportFragment builds
            // its actions during its own onCreate, and onCreateActions needs mode and channel.
            intent = requireActivity().getIntent();
            // An intent without a mode opens the stream-info screen.
            mode = intent.getIntExtra(EXTRA_MODE, 1);
            channel = (ChannelDetails) intent.getSerializableExtra(EXTRA_CHANNEL);
            super.onCreate(savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Mode 3 is opened without a channel, so its subtitle is null.
            return new GuidanceStylist.Guidance(getString(TITLES[mode]), channel != null ? channel.getName() : null, null, null);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = requireContext();
            if (mode == 1) {
                // Stream info is listed as info-only rows, which cannot be chosen, so a click in
                // mode 1 stores nothing.
                MediaInfo info = (MediaInfo) intent.getSerializableExtra(EXTRA_MEDIA_INFO);
                for (Pair<MediaInfo.MediaInfoKey, String> item : info.getDisplayItems(context)) {
                    actions.add(new GuidedAction.Builder(context).title(VirtualMetadataTitles.getMetadataTitle(context, item.first))
                            .description(item.second).infoOnly(true).build());
                }
            } else if (mode == 2 || mode == 3) {
                // Mode 2 marks the channel's own decoder; mode 3 marks the default from the
                // settings and does not use the channel.
                PlayerType current = mode == 2 ? channel.getPlayer(context) : AppSettings.getDefaultPlayer(context);
                for (PlayerType type : PlayerType.getActiveListMediaPlayerId(PlayerConfig::isPlayerTypeAllowed)) {
                    // The id is the enum ordinal, not the position in the filtered list, so a
                    // click maps back through PlayerType.values()[id]. For example, if the type
                    // with ordinal 1 is not allowed, the type with ordinal 2 is listed second but
                    // still has id 2.
                    actions.add(choice(type.ordinal(), type.getFullNameMediaPlayer(context), type.getDescriptionNameMediaPlayer(context), type == current));
                }
            } else if (mode == 4) {
                // The aspect is stored as an ordinal, so each AspectMode is marked by comparing
                // ordinals.
                int current = ActivityMain.getChannelAspect(context, channel);
                for (AspectMode aspect : AspectMode.values()) {
                    actions.add(choice(aspect.ordinal(), aspect.getAspectName(context), aspect.getAspectDescription(context), aspect.ordinal() == current));
                }
            } else if (mode == MODE_AUDIO_TRACK) {
                String[] tracks = intent.getStringArrayExtra(EXTRA_TRACKS);
                // If the stored index is not below the number of tracks, no row is marked.
                int current = AppSettings.getAudioTrackSetting(context, channel, intent.getStringExtra(EXTRA_PLAYER));
                for (int i = 0; tracks != null && i < tracks.length; i++) {
                    actions.add(choice(i, tracks[i], null, i == current));
                }
            } else if (mode == MODE_USER_AGENT) {
                // A single editable row starts with the channel's current user agent. The edited
                // text arrives in onGuidedActionEditedAndProceed, not in onGuidedActionClicked.
                actions.add(new GuidedAction.Builder(context).title(channel.getUserAgent(context)).editable(true).build());
            }
        }

        /**
         * All choices share one check set, so they act as radio buttons and checking one clears
         * the others.
         */
        private GuidedAction choice(int id, String title, String description, boolean checked) {
            return new GuidedAction.Builder(getContext()).id(id).title(title).description(description)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID).checked(checked).build();
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Context context = requireContext();
            // Action ids are longs; every id set here fits in an int.
            int id = (int) action.getId();
            if (mode == 2) {
                AppSettings.setPlayerForChannel(context, channel, PlayerType.values()[id]);
            } else if (mode == 3) {
                AppSettings.setDefaultPlayer(context, PlayerType.values()[id]);
            } else if (mode == 4) {
                AppSettings.setAspectSetting(context, channel, id);
            } else if (mode == MODE_AUDIO_TRACK) {
                AppSettings.setAudioTrackSetting(context, channel, intent.getStringExtra(EXTRA_PLAYER), id);
            } else {
                // Modes 1 and 6 leave through this branch without finishing: mode 1 rows are
                // info-only, and mode 6 is saved through the edit callback.
                return;
            }
            finishWithResult();
        }

        @Override
        public long onGuidedActionEditedAndProceed(GuidedAction action) {
            AppSettings.setUserAgentSetting(requireContext(), channel, action.getTitle().toString());
            finishWithResult();
            // The activity is already finishing, so keeping the current action has no visible
            // effect.
            return GuidedAction.ACTION_ID_CURRENT;
        }

        private void finishWithResult() {
            // The result code is the caller's request code rather than RESULT_OK, and the mode
            // extra tells the caller which setting changed.
            requireActivity().setResult(intent.getIntExtra(EXTRA_REQUEST, 0), new Intent().putExtra(EXTRA_MODE, mode));
            requireActivity().finish();
        }
    }
}
