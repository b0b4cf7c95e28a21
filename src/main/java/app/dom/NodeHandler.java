/*
 * Callback interface taking a DOM node, its parent, one of five short type codes, text data and a
 * caller parameter.
 */
package app.dom;

import org.w3c.dom.Node;

public interface NodeHandler
{
    short   TYPE_A = 1 ;
    short   TYPE_INT  = 2 ;
    short   TYPE_DO  = 3 ;
    short   TYPE_FOR = 4 ;
    short   TYPE_IF = 5;

	void handleNode(short eNodeType,
					String strData,
                    Object userParam,
                    Node childNode,
                    Node parentNode
	  				);
}
