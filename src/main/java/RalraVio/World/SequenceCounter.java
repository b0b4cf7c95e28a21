/*
 * Hands out increasing sequence numbers per parent id, with a separate counter map for each type
 * string returned by a synchronized factory. setMaxValue seeds a counter from existing data, and
 * nextNumber, also reached through map, advances it.
 */
package RalraVio.World;

import RalraVio.Base.IndexMapper;

import java.util.HashMap;

public final class SequenceCounter implements IndexMapper {
    private HashMap counters = new HashMap();
    private static HashMap instanceMap = new HashMap();

    private SequenceCounter() {

    }

    public static synchronized SequenceCounter getInstance(String type){
       SequenceCounter instance =(SequenceCounter) instanceMap.get(type);
       if(instance==null){
           instance = new SequenceCounter();
           instanceMap.put(type,instance);
       }
       return instance;
    }

    /*
    初始化最大值
     */
    public void setMaxValue(int parent, int maxValue){
        // Only raises a counter and never lowers it. For example, a counter at 5 stays at 5 after
        // setMaxValue(p, 3), while setMaxValue(p, 9) makes the next number 10.
        Integer number = (Integer) counters.get(Integer.valueOf(parent));
        if(number==null){
            counters.put(Integer.valueOf(parent), Integer.valueOf(maxValue));
            return;
        }
        if((int)number<maxValue){
            counters.put(Integer.valueOf(parent), Integer.valueOf(maxValue));
        }
    }

    /*
    获取某个类型下的下个序号
     */
    public synchronized int nextNumber(int parent){
        Integer number = (Integer) counters.get(Integer.valueOf(parent));
        // A parent with no counter yet starts at 1.
        if(number==null){
            counters.put(Integer.valueOf(parent), Integer.valueOf(1));
            return 1;
        }
        number++;
        counters.put(Integer.valueOf(parent), number );
        return (int)number;
    }

    @Override
    public int map(int src) {
        return nextNumber(src);
    }
}
