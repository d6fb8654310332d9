package words.gui.android.activities.statistics;

import java.util.Objects;

import words.gui.android.activities.GameInfo;

/**
 * Map key for mode counts. Equality and hash both use presetId and timeLimit, so GameInfo's
 * equals and hashCode decide which results share a key.
 */
public class GameModeKey {

    public final int presetId;
    public final GameInfo timeLimit;

    public GameModeKey(int presetId, GameInfo timeLimit) {
        this.presetId = presetId;
        this.timeLimit = timeLimit;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || GameModeKey.class != obj.getClass())
            return false;

        GameModeKey other = (GameModeKey) obj;
        return (presetId == other.presetId) && Objects.equals(timeLimit, other.timeLimit);

    }

    @Override
    public int hashCode() {
        return Objects.hash(presetId, timeLimit);
    }

}
