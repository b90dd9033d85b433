/*
 * Checks how Settings.SettingMember steps its value and calls its listener, on new members and on
 * the shared volume member.
 */
package peltatec.g2048rev;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The ranges and steps of the settings' members.
 */
public class SettingsTest {

    /**
     * Counts listener calls within one test. JUnit 4 makes a new instance for each test, so the
     * count starts at zero.
     */
    private int updates;

    /**
     * Sets the value directly, takes one step up or down and checks the value that results.
     */
    private void step(Settings.SettingMember member, int from, boolean up, int expected) {
        member.value = from;
        if (up) member.increase();
        else member.decrease();
        assertEquals(expected, member.value);
    }

    @Test
    public void switchersFlipAtTheirEndsAndRangesStopThere() {
        // A 0..1 member wraps: a step up from 1 gives 0 and a step down from 0 gives 1.
        Settings.SettingMember switcher = new Settings.SettingMember(0, 1);
        switcher.setSettingListener(member -> updates++);
        step(switcher, 0, true, 1);
        step(switcher, 1, true, 0);
        step(switcher, 0, false, 1);
        // A 1..3 member stays at its ends. All five steps count as updates, including the two that
        // leave the value unchanged.
        Settings.SettingMember range = new Settings.SettingMember(1, 3);
        range.setSettingListener(member -> updates++);
        step(range, 3, true, 3);
        step(range, 1, false, 1);
        assertEquals(5, updates);
    }

    @Test
    public void volumeStepsByFiveWithinItsRange() {
        // Volume is shared by the whole program, so its value and listener are saved here and
        // restored in finally.
        Settings.SettingMember volume = Settings.volume;
        int value = volume.value;
        Settings.SettingListener listener = volume.settingListener;
        volume.setSettingListener(member -> updates++);
        try {
            step(volume, 50, true, 55);
            // The step size is 5: 97 up stays 97, 5 down gives 0 and 3 down stays 3. Each of the
            // four steps still calls the listener.
            step(volume, 97, true, 97);
            step(volume, 5, false, 0);
            step(volume, 3, false, 3);
            assertEquals(4, updates);
        } finally {
            volume.value = value;
            volume.setSettingListener(listener);
        }
    }
}
