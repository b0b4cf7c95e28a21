/*
 * Declares an empty public class with no members.
 */
package zalrimex.UI;

public class ZalrimexDefine
{
}
