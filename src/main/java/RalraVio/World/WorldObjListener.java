/*
 * Callback pair for world object changes: one method receives a batch of changed objects as a
 * Vector, the other receives a single modified object.
 */
package RalraVio.World;

import java.util.Vector;

/*
 * 监听世界对象的属性变化和修改
 */
public interface WorldObjListener
{

    void onWorldObjPropChanged( Vector changedObjs );

    void onWorldObjModified( JWorldObj obj );
}
