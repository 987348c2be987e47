package team.anterra.player.tvg;

import java.io.Serializable;

/**
 * How a playlist's channels are matched to the programme guide: the source's mode_tvgid value,
 * compared by that value.
 */
public class ChannelSource implements Serializable {
    private final String mode;

    private ChannelSource(String mode) {
        this.mode = mode;
    }

    /**
     * A null mode reads as the empty (default) mode.
     */
    public static ChannelSource getInstance(String mode) {
        return new ChannelSource(mode == null ? "" : mode);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelSource && mode.equals(((ChannelSource) o).mode);
    }

    @Override
    public int hashCode() {
        return mode.hashCode();
    }
}
