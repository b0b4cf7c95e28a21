package RalraVio.World.quantity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Electric (pulse) point reference: with replacement on, the resolver is asked for a pulse point,
 * the kind whose table the key is then read from.
 */
public class ElectricQuantityTest {

    @Test
    public void replacementIsResolvedAsAPulsePoint() {
        final int[] kind = { -1 };
        ElectricQuantity quantity = new ElectricQuantity(16908289);
        quantity.useReplacement = true;
        quantity.replacementSelection.selectedIds = new int[] { 16908290 };
        quantity.resolveElectricKey(new ReplacementResolver() {
            public int resolveId(int k, int defaultId, ReplacementSelection selection) {
                kind[0] = k;
                return defaultId;
            }
        });
        assertEquals(2, kind[0]);
    }
}
