/*
 * Carries an event's sender and its parameter; the parameter is treated as an indexed list only
 * when it is an Object array, otherwise it holds no entries.
 */
package RalraVio.GUI;

public final class TEventArg {
    Object sender;
    Object para;

    public TEventArg( Object sender, Object para){
        this.sender  = sender;
        this.para = para;
    }

    public Object getSender(){return sender;}

    public int getParaNumber(){
        if( para == null) return 0;
        if( para instanceof Object[]){
            return ((Object[])para).length;
        }
        return 0;
    }

    public Object getPara( int index){
        if( index >= getParaNumber()) return null;
        return ((Object[])para)[index];
    }
}
