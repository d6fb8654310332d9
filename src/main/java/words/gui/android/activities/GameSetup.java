/*
 * Adjusts a restored GameState before use: with no stored version it assumes 37 and marks the game
 * inactive, and otherwise marks it active. Versions below 50 get their grid turned back and hints
 * set to NEVER, and then the current version code is loaded.
 */
package words.gui.android.activities;

import android.content.Context;

import words.gui.android.activities.game.GameState;
import words.gui.android.util.Properties;

public class GameSetup
{
    public static void initialize(Context context, GameState game)
    {
        if (game.versionCode == null)
        {
            // 37 is below 50, so the next branch also runs.
            game.versionCode = 37;
            game.active = false;
        }
        else
        {
            game.active = true;
        }

        // sessions saved by older versions need their grid rotated back
        if (game.versionCode < 50)
        {
            // (4 - rotation) % 4 clockwise quarter turns undo the stored rotation: rotation 1
            // needs 3 turns, rotation 0 needs none.
            for (int i = 0; i < (4 - game.getRotation()) % 4; ++i)
                game.getGrid().rotate();
            game.hintSetting = Properties.HintMode.NEVER;
        }

        // Loaded last, because the checks above read the stored version.
        game.loadVersionCode(context);
    }

}
