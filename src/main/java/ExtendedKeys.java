/**
 * Adds no members, so implementers get only the ten null reserved key constants.
 */
public interface ExtendedKeys extends ReservedKeys
{
}
