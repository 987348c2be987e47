/*
 * Holds one track index alongside an array of track indices, both public and also readable through
 * getters. The constructor works through setValues, which keeps the caller's array reference, so
 * later changes to that array show through getTrackIndices.
 */
package app.player;

public class TrackIndexPair {
    public int trackIndex;

    public int[] trackIndices;

    /**
     * The trackType argument is not stored.
     */
    public TrackIndexPair(int trackIndex, int[] trackIndices, int trackType) {
        setValues(trackIndex, trackIndices, trackType);
    }

    private void setValues(int trackIndex, int[] trackIndices, int trackType) {
        this.trackIndex = trackIndex;
        // The array is stored as given, and a null array stays null.
        this.trackIndices = trackIndices;
    }

    public int[] getTrackIndices() { return this.trackIndices; }
    public int getTrackIndex() { return this.trackIndex; }
}
