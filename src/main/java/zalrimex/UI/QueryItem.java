/*
 * Pairs a numeric point ID with its name for the panels' queries.
 */
package zalrimex.UI;

class QueryItem
{
    int ID;
    String name;
}
