package RalraVio.Logical;

/// <summary>
/// 保留块.
/// </summary>
public final class ReservedBlock {
}
