package words.gui.android.activities.game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.WordsRepository;
import words.gui.android.util.GridPresets;

@RunWith(RobolectricTestRunner.class)
public class ExploreTmpTest {
	@Test
	public void explore() throws Exception {
		WordsRepository r = WordsRepository.getInstance(RuntimeEnvironment.getApplication());
		for (int k = 0; k < 6; k++) {
			Map<String, List<MoveHistory>> m = new HashMap<>();
			CharGrid g = r.getGrid().generateBest(GridPresets.getBoard(424), null, 1500, 3, m);
			StringBuilder sb = new StringBuilder();
			for (int y = 0; y < 4; y++) { for (int x = 0; x < 4; x++) sb.append(g.get(x, y)); sb.append(','); }
			System.out.println("GRID " + sb + " " + m.size() + " " + m.keySet());
		}
	}
}
