package words.gui.android.activities.statistics;

import java.util.Objects;

import words.gui.android.activities.GameInfo;

/**
 * Map key for mode counts. Equality and hash both use count and mode, so GameInfo's equals and
 * hashCode decide which results share a key.
 */
public class GameModeKey {

    public final int count;
    public final GameInfo mode;

    public GameModeKey(int count, GameInfo mode) {
        this.count = count;
        this.mode = mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || GameModeKey.class != obj.getClass())
            return false;

        GameModeKey other = (GameModeKey) obj;
        return (count == other.count) && Objects.equals(mode, other.mode);

    }

    @Override
    public int hashCode() {
        return Objects.hash(count, mode);
    }

}
