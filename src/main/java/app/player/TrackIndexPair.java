package app.player;

public class TrackIndexPair {
    public int trackIndex;

    public int[] trackIndices;

    /**
     * getTrackIndex returns the trackType argument. The trackIndex argument is not stored.
     */
    public TrackIndexPair(int trackType, int[] trackIndices, int trackIndex) {
        setValues(trackType, trackIndices, trackIndex);
    }

    private void setValues(int trackType, int[] trackIndices, int trackIndex) {
        this.trackIndex = trackType;
        this.trackIndices = trackIndices;
    }

    public int[] getTrackIndices() { return this.trackIndices; }
    public int getTrackIndex() { return this.trackIndex; }
}
