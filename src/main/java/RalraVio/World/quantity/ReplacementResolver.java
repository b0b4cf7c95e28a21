/*
 * Chooses a point id from a kind, a default id and a selection.
 */
package RalraVio.World.quantity;

public interface ReplacementResolver {
	int resolveId(int kind, int defaultId, ReplacementSelection selection);
}
