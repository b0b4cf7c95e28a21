/*
 * Holds one 80-byte row of a control table, either as a live view onto a memory-mapped buffer or,
 * while unmapped, as an in-memory RecordCache. Every getter and setter first checks whether a
 * buffer is attached and the offset is above zero. If so, it positions the buffer at offset plus
 * the field's byte position inside the critical section; otherwise it reads or lazily creates the
 * cache. A record filled in cache mode is moved into the mapping by syncToMap once mapBuf, setCS
 * and offset have attached it; syncToMap then drops the cache. Fields can be reached by index 0 to
 * 16, by name, by alternate name or by vector position, and all of these use the same order.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_NET_ca_control implements Serializable ,TableRecord{

        /**
         * Local copy of ID32. In mapped mode get_ID32 refreshes it and set_ID32 writes it through;
         * key(int) changes only this field and leaves the map alone.
         */
        private int recordId=0;

        /**
         * Together with bufferOffset above zero, a non-null buffer puts every accessor into mapped
         * mode.
         */
        private MappedByteBuffer mappedBuffer=null;
        /**
         * Must be set before any mapped access, because each mapped branch calls enter and leave
         * on it with no null check.
         */
        private CriticalSection cs=null;
         /**
          * Snapshot of the ID taken by offset(..., true) and returned by memoID; later set_ID32
          * calls do not change it.
          */
         private int memoId=0;
        /**
         * One slot per field index 0 to 16. Only the mapped branch of a field setter sets a slot,
         * so slot 0 is never set, because set_ID32 does not mark it.
         */
        private boolean[] dirtyFlags=new boolean[17];

        /**
         * Stores the sixteen non-ID values while the record is unmapped. A getter or setter
         * creates it on first use, clone creates it directly, and syncToMap discards it after
         * copying it into the map.
         */
        class RecordCache{
                private int           period=0;              //积分周期
                private int           tmp_period=0;          //数据库修改的默认输入周期
                private int           model=0;               //默认积分模型
                private float         eprecision=0;          //积分精度
                private float         prec=0;                //机算修改的默认精度
                private int           sestep=0;              //秒步长
                private int           scanstep=0;            //扫描步长
                private int           maxstep=0;             //最大步步数
                private int           kest=0;                //单位精度所需秒步数
                private int           succeed=0;             //速算样本收敛率
                private int           cputime=0;             //对时值，秒数
                private int           q=0;                   //品质码
                /**
                 * Defaults to the time the cache was created, so an unmapped record whose
                 * timestamp was never set reports that moment.
                 */
                private java.util.Date         cmptm = new java.util.Date(System.currentTimeMillis());              //时间戳 datetime 时间
                private float         prec_convert=0;        //除法精度转换
                private int           p_index_num=0;         //有功脉冲计算索引号
                private int           v_index_num=0;         //最大反向无功计算索引号
	}

        /**
         * Null either before any field has been touched or after syncToMap. In cache mode, even a
         * read allocates it.
         */
        private RecordCache rc=null;

        private DBTable dbTable=null;
        /**
         * Only values above zero count as mapped: both -1 and 0 send the accessors to the cache.
         */
        private int bufferOffset=-1;

        public Record_NET_ca_control() {


        }


        /**
         * The table that broadcast hands this record to; while it is unset, broadcast does
         * nothing.
         */
        public void setDBTable(DBTable dbTable){
                this.dbTable=dbTable;
        }

        public void broadcast(){
                if(dbTable!=null) dbTable.broadcast(this);
        }

        /**
         * Picks one of five parallel FieldTables arrays by selector 0 to 4; any other selector
         * returns null. Position i in these arrays must match case i in getValue and applyValue,
         * because name lookups turn a matched position directly into a field index.
         */
        public String[] getFields(int type){

		String[] fields=null;

		switch(type){
                        case 0:
                                fields=FieldTables.NET_ca_control.names;
                                break;
                        case 1:
                                fields=FieldTables.NET_ca_control.cnames;
                                break;
                        case 2:
                                fields=FieldTables.NET_ca_control.types;
                                break;
                        case 3:
                                fields=FieldTables.NET_ca_control.fieldIds;
                                break;
                        case 4:
                                fields=FieldTables.NET_ca_control.fieldSizes;
                                break;
			default:
				break;
		}

		return fields;
	}

        /**
         * The argument is a field index, not a table selector. For example, 4 returns a boxed
         * Float from get_eprecision and 13 returns a Date; an index outside 0 to 16 returns null.
         */
        public Object getValue(int type){

                Object obj=null;

                switch(type){
                        case 0:
                                obj=this.get_ID32();
                                break;
                        case 1:
                                obj=this.get_period();
                                break;
                        case 2:
                                obj=this.get_tmp_period();
                                break;
                        case 3:
                                obj=this.get_model();
                                break;
                        case 4:
                                obj=this.get_eprecision();
                                break;
                        case 5:
                                obj=this.get_prec();
                                break;
                        case 6:
                                obj=this.get_sestep();
                                break;
                        case 7:
                                obj=this.get_scanstep();
                                break;
                        case 8:
                                obj=this.get_maxstep();
                                break;
                        case 9:
                                obj=this.get_kest();
                                break;
                        case 10:
                                obj=this.get_succeed();
                                break;
                        case 11:
                                obj=this.get_cputime();
                                break;
                        case 12:
                                obj=this.get_q();
                                break;
                        case 13:
                                obj=this.get_cmptm();
                                break;
                        case 14:
                                obj=this.get_prec_convert();
                                break;
                        case 15:
                                obj=this.get_p_index_num();
                                break;
                        case 16:
                                obj=this.get_v_index_num();
                                break;
                        default:
                                break;
                }

                return obj;
        }

         /**
          * Scans the chosen name table ignoring case and uses the position of the first match as
          * the field index. For example, "PERIOD" matching names[1] returns get_period(). With no
          * match the result is null.
          */
         private Object lookupValue(String name,int type){

		Object val=null;

		String[] fields=getFields(type);
		for(int i=0;i<fields.length;i++){
			if(name.compareToIgnoreCase(fields[i])==0){
				val=getValue(i);
				break;
			}
		}

		return val;
	}

        public Object getValue(String name){
		return lookupValue(name,0);
	}

        public Object getValueByCName(String cname){
                return lookupValue(cname,1);
	}

        /**
         * The vector's length comes from the name table, so it holds one boxed value per field in
         * index order. This is the shape that setValues and readFields consume.
         */
        public Vector getValues(int type){
		Vector vec=new Vector();
		int len=this.getFields(0).length;
		for(int i=0;i<len;i++){
			vec.addElement(this.getValue(i));
		}
		return vec;
	}

        /**
         * Local write: in web control mode a mapped record forwards the new value through
         * WebGlobal.
         */
        public boolean setValue(int type,Object obj){
                return applyValue(type,obj,false);
	}

        /**
         * Write that arrives from the web side. Passing update=true skips the forwarding step, so
         * the value is not sent back where it came from.
         */
        public boolean updateWebValue(int type,Object obj){
                return applyValue(type,obj,true);
        }

        /**
         * Casts obj to the field's boxed type. A wrong type throws ClassCastException, and a null
         * Integer or Float throws NullPointerException on unboxing. A null Date is ignored by the
         * timestamp setter, yet this still reports true. Index 0 always goes through set_ID32,
         * which neither marks dirty nor forwards. The result is false only for an index outside 0
         * to 16.
         */
        private boolean applyValue(int type,Object obj,boolean update){

                boolean result=false;

                switch(type){
                        case 0:
                                this.set_ID32((Integer)obj);
                                result=true;
                                break;
                        case 1:
                                this.setPeriodInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 2:
                                this.setTmpPeriodInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 3:
                                this.setModelInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 4:
                                this.setEprecisionInternal((Float)obj,update);
                                result=true;
                                break;
                        case 5:
                                this.setPrecInternal((Float)obj,update);
                                result=true;
                                break;
                        case 6:
                                this.setSestepInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 7:
                                this.setScanstepInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 8:
                                this.setMaxstepInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 9:
                                this.setKestInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 10:
                                this.setSucceedInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 11:
                                this.setCputimeInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 12:
                                this.setQInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 13:
                                this.setCmptmInternal((java.util.Date)obj,update);
                                result=true;
                                break;
                        case 14:
                                this.setPrecConvertInternal((Float)obj,update);
                                result=true;
                                break;
                        case 15:
                                this.setPIndexNumInternal((Integer)obj,update);
                                result=true;
                                break;
                        case 16:
                                this.setVIndexNumInternal((Integer)obj,update);
                                result=true;
                                break;
                        default:
                                break;
                }

                return result;
        }

        /**
         * Resolves the name the same way lookupValue does, then writes through setValue.
         * Name-based writes are therefore local writes that may be forwarded. Returns false when
         * no name matches.
         */
        private boolean assignValue(String name,Object val,int type){

                boolean flag=false;

                String[] fields=getFields(type);
                for(int i=0;i<fields.length;i++){
                        if(name.compareToIgnoreCase(fields[i])==0){
                                flag=setValue(i,val);
                                break;
                        }
                }

                return flag;
        }

        public boolean setValue(String name,Object val){
                return assignValue(name,val,0);
        }

        public boolean setValueByCName(String cname,Object val){
                return assignValue(cname,val,1);
        }


	/**
	 * Applies element i to field i. Because && short-circuits, once setValue returns false the
	 * remaining elements are not applied. That only happens past index 16: an 18-element vector
	 * applies 0 to 16 and returns false. Cast and unboxing exceptions from applyValue propagate.
	 */
	public boolean setValues(Vector vec){
		boolean flag=true;

		int size=vec.size();
		for(int i=0;i<size;i++){
			flag=(flag&&setValue(i,vec.elementAt(i)));
		}

		return flag;
	}

        public int memoID(){
		return this.memoId;

	}

	/**
	 * Reads through get_ID32, so a mapped record reports the ID stored in the map.
	 */
	public int key(){
		return get_ID32();
	}

        public void key(int key){
		recordId=key;
	}

	public int offset(){
		return this.bufferOffset;
	}

        /**
         * Attaches the record at the given byte offset. With sync true, memoId is read through
         * get_ID32, which reads the map when a buffer is attached and the offset is positive, so
         * cs must already be set. Clearing dirty flags here makes getDirty report only writes made
         * after attachment.
         */
        public void offset(int offset,boolean sync){
		this.bufferOffset=offset;

		if(sync){
                        memoId=get_ID32();
                }

                this.clearDirty();
	}

	/**
	 * 16 four-byte fields (the ID plus fifteen numbers) make 64 bytes; the timestamp fills the 16
	 * bytes between offsets 52 and 68, giving 80.
	 */
	public int size(){
		return 80;
	}

        /**
         * Copies current values, from the map or the cache via the getters, into a new heap array
         * in the same field order as the map offsets.
         */
        public byte[] getBytes(){

		ByteBuffer buf=ByteBuffer.allocate(size());
		// Multi-byte values go out in the platform's native order, so the array's byte layout
		// depends on the machine that builds it.
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);

           
                buf.putInt(get_ID32());

                buf.putInt(get_period());  //int 积分周期
                buf.putInt(get_tmp_period());  //int 数据库修改的默认输入周期
                buf.putInt(get_model());  //int 默认积分模型
                buf.putFloat(get_eprecision());  //float 积分精度
                buf.putFloat(get_prec());  //float 机算修改的默认精度
                buf.putInt(get_sestep());  //int 秒步长
                buf.putInt(get_scanstep());  //int 扫描步长
                buf.putInt(get_maxstep());  //int 最大步步数
                buf.putInt(get_kest());  //int 单位精度所需秒步数
                buf.putInt(get_succeed());  //int 速算样本收敛率
                buf.putInt(get_cputime());  //int 对时值，秒数
                buf.putInt(get_q());  //int 品质码
                // The timestamp goes between q and prec_convert, matching its slot at map offset
                // 52.
                Utils.setTimeToBuffer(buf, get_cmptm());			
                buf.putFloat(get_prec_convert());  //float 除法精度转换
                buf.putInt(get_p_index_num());  //int 有功脉冲计算索引号
                buf.putInt(get_v_index_num());  //int 最大反向无功计算索引号

		return buf.array(); 
	}

        /**
         * Pushes the cache into the map. It does nothing unless mapped; it always writes the ID,
         * and writes the other fields only when a cache exists. It neither sets dirty flags nor
         * forwards anything to WebGlobal.
         */
        public synchronized void syncToMap(){
		if(mappedBuffer==null||bufferOffset<=0) return;

		            cs.enter();
                // Positions the buffer once, then relies on each relative put advancing it. Period
                // lands at +4 and so on up to v_index_num at +76, so the put order must match the
                // accessors' offsets exactly.
                mappedBuffer.position(bufferOffset+0);
                mappedBuffer.putInt(recordId);
                if(rc!=null){
                        mappedBuffer.putInt(rc.period);  //int 积分周期
                        mappedBuffer.putInt(rc.tmp_period);  //int 数据库修改的默认输入周期
                        mappedBuffer.putInt(rc.model);  //int 默认积分模型
                        mappedBuffer.putFloat(rc.eprecision);  //float 积分精度
                        mappedBuffer.putFloat(rc.prec);  //float 机算修改的默认精度
                        mappedBuffer.putInt(rc.sestep);  //int 秒步长
                        mappedBuffer.putInt(rc.scanstep);  //int 扫描步长
                        mappedBuffer.putInt(rc.maxstep);  //int 最大步步数
                        mappedBuffer.putInt(rc.kest);  //int 单位精度所需秒步数
                        mappedBuffer.putInt(rc.succeed);  //int 速算样本收敛率
                        mappedBuffer.putInt(rc.cputime);  //int 对时值，秒数
                        mappedBuffer.putInt(rc.q);  //int 品质码
                        Utils.setTimeToMap(mappedBuffer, rc.cmptm);		
                        mappedBuffer.putFloat(rc.prec_convert);  //float 除法精度转换
                        mappedBuffer.putInt(rc.p_index_num);  //int 有功脉冲计算索引号
                        mappedBuffer.putInt(rc.v_index_num);  //int 最大反向无功计算索引号
                        // Dropping the cache means later reads come from the map and the same
                        // cached values cannot be written over newer map data on a second call.
                        rc=null;
                }
                cs.leave();

	}


        /**
         * Only recordId needs refreshing, because every other mapped field is read live from the
         * buffer on each call.
         */
        public synchronized void syncFromMap(){

                get_ID32();
	}

	/**
	 * Attaching the buffer copies nothing. Once it is attached and the offset is positive,
	 * accessors ignore any remaining cache until syncToMap writes it out.
	 */
	public void mapBuf(MappedByteBuffer mappedBuffer){
		this.mappedBuffer=mappedBuffer;
	}


        /**
         * Writes only the offset and the value vector; the buffer, cs, table, memoId and dirty
         * flags are not written.
         */
        private void writeFields(ObjectOutputStream oos) throws IOException{
			oos.writeInt(bufferOffset);
			oos.writeObject(this.getValues(0));
	}

        /**
         * After deserialization the buffer reference is null, so setValues fills the cache even
         * though bufferOffset is restored.
         */
        private void readFields(ObjectInputStream ois) throws IOException,ClassNotFoundException{
	        bufferOffset=ois.readInt();
	        setValues((Vector)ois.readObject());
        }

        private void writeObject(ObjectOutputStream oos) throws IOException{
                writeFields(oos);
        }

        /**
         * Deserialization does not run field initializers and the stream carries no flags, so the
         * array is rebuilt here to keep later mapped setters from hitting null.
         */
        private void readObject(ObjectInputStream ois) throws IOException,ClassNotFoundException{
                dirtyFlags=new boolean[17];
                readFields(ois);
        }


      /**
       * Builds an unmapped copy with its own cache filled through the getters and the same
       * recordId field. The copy's offset stays -1 and it has no buffer, cs or table. In cache
       * mode the source's Date object is shared with the copy; in mapped mode the copy gets a new
       * Date.
       */
      @Override
      public Object clone(){

                Record_NET_ca_control to=new Record_NET_ca_control();

		// The cache must exist before the assignments below. The qualified new binds it to the
		// copy rather than to this record.
		to.rc=to.new RecordCache();

		to.recordId=this.recordId;

		to.rc.period=this.get_period();
		to.rc.tmp_period=this.get_tmp_period();
		to.rc.model=this.get_model();
		to.rc.eprecision=this.get_eprecision();
		to.rc.prec=this.get_prec();
		to.rc.sestep=this.get_sestep();
		to.rc.scanstep=this.get_scanstep();
		to.rc.maxstep=this.get_maxstep();
		to.rc.kest=this.get_kest();
		to.rc.succeed=this.get_succeed();
		to.rc.cputime=this.get_cputime();
		to.rc.q=this.get_q();
		to.rc.cmptm=this.get_cmptm();
		to.rc.prec_convert=this.get_prec_convert();
		to.rc.p_index_num=this.get_p_index_num();
		to.rc.v_index_num=this.get_v_index_num();

		return to;

        }

	public void setCS(CriticalSection cs){
		this.cs=cs;
	}



	/**
	 * Copies every field through the public setters, so on a mapped target each one is a local
	 * write that marks dirty and may be forwarded. The ID is copied only when id is true, and it
	 * comes from rec's recordId field rather than rec.get_ID32(), so for a mapped source it is the
	 * last ID read or written. A non-matching type for o throws ClassCastException.
	 */
	public void setRecord(Object o,boolean id){

		Record_NET_ca_control rec=(Record_NET_ca_control)o;

		if(id) this.set_ID32(rec.recordId);
		this.set_period(rec.get_period());
		this.set_tmp_period(rec.get_tmp_period());
		this.set_model(rec.get_model());
		this.set_eprecision(rec.get_eprecision());
		this.set_prec(rec.get_prec());
		this.set_sestep(rec.get_sestep());
		this.set_scanstep(rec.get_scanstep());
		this.set_maxstep(rec.get_maxstep());
		this.set_kest(rec.get_kest());
		this.set_succeed(rec.get_succeed());
		this.set_cputime(rec.get_cputime());
		this.set_q(rec.get_q());
		this.set_cmptm(rec.get_cmptm());
		this.set_prec_convert(rec.get_prec_convert());
		this.set_p_index_num(rec.get_p_index_num());
		this.set_v_index_num(rec.get_v_index_num());

	}


	/**
	 * Compares recordId fields directly rather than through get_ID32. Floats are compared with !=,
	 * so NaN never matches and 0.0 matches -0.0. Timestamps are compared by Date.equals, that is,
	 * by milliseconds. A null or different type returns false.
	 */
	@Override
	public boolean equals(Object obj){

		if(!(obj instanceof Record_NET_ca_control)) return false;

		Record_NET_ca_control r=(Record_NET_ca_control)obj;

		if(this.recordId!=r.recordId) return false;


		if( this.get_period()!=r.get_period()) return false; //积分周期
		if( this.get_tmp_period()!=r.get_tmp_period()) return false; //数据库修改的默认输入周期
		if( this.get_model()!=r.get_model()) return false; //默认积分模型
		if( this.get_eprecision()!=r.get_eprecision()) return false; //积分精度
		if( this.get_prec()!=r.get_prec()) return false; //机算修改的默认精度
		if( this.get_sestep()!=r.get_sestep()) return false; //秒步长
		if( this.get_scanstep()!=r.get_scanstep()) return false; //扫描步长
		if( this.get_maxstep()!=r.get_maxstep()) return false; //最大步步数
		if( this.get_kest()!=r.get_kest()) return false; //单位精度所需秒步数
		if( this.get_succeed()!=r.get_succeed()) return false; //速算样本收敛率
		if( this.get_cputime()!=r.get_cputime()) return false; //对时值，秒数
		if( this.get_q()!=r.get_q()) return false; //品质码
		if( !this.get_cmptm().equals(r.get_cmptm()) ) return false; //时间戳 datetime 时间
		if( this.get_prec_convert()!=r.get_prec_convert()) return false; //除法精度转换
		if( this.get_p_index_num()!=r.get_p_index_num()) return false; //有功脉冲计算索引号
		if( this.get_v_index_num()!=r.get_v_index_num()) return false; //最大反向无功计算索引号


		return true;

	
	}

	/**
	 * In mapped mode this reads the ID at offset 0 and stores it in recordId as a side effect;
	 * key(), syncFromMap and offset rely on that refresh.
	 */
	public synchronized int get_ID32(){

		int val=0;

		// The position-then-read pair is done inside cs because position is shared state of the
		// buffer object; synchronized alone locks only this record.
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+0);
                recordId=mappedBuffer.getInt();
                cs.leave();

                val=recordId;

		}else{
			val=recordId;
		}

		return val;
	}

	/**
	 * Always updates the local field, and also writes the map when mapped. It sets no dirty flag
	 * and sends nothing to WebGlobal.
	 */
	public synchronized void set_ID32(int ID32){

		recordId=ID32;

		if(mappedBuffer!=null&&bufferOffset>0){
			cs.enter();
                mappedBuffer.position(bufferOffset+0);
                mappedBuffer.putInt(recordId);
                cs.leave();
        }

	}      


     /**
      * Mapped mode reads the int at +4. Cache mode creates the cache if needed, so a fresh record
      * returns 0.
      */
     public synchronized int get_period(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+4);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.period;
		}

		return val;
	}

	public synchronized void set_period(int value){
		setPeriodInternal(value,false);
	}

    /**
     * Pattern shared by all sixteen field setters. In mapped mode it writes at the field's offset,
     * marks its dirty slot and may forward the value. In cache mode it only stores the value, with
     * no dirty mark and no forwarding, and the value reaches the map later through syncToMap.
     */
    private synchronized void setPeriodInternal(int value,boolean isWeb){

		int v=value;

		// The same index that getValue, applyValue and dirtyFlags use for this field; it is also
		// sent to WebGlobal as the field number.
		int webfld=1;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+4);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				// isWeb is true only on the updateWebValue path, which keeps a web-originated
				// value from being sent back.
				if(WebGlobal.isWeb&&!isWeb){
					
					// 1130 is the same leading argument in every setter of this record. The ID is
					// read fresh through get_ID32, and 6 is the type code that most int fields
					// pass.
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.period=v;
        }

	}

     /**
      * Same as get_period, reading at +8.
      */
     public synchronized int get_tmp_period(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+8);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.tmp_period;
		}

		return val;
	}

	public synchronized void set_tmp_period(int value){
		setTmpPeriodInternal(value,false);
	}

    /**
     * Field index 2 at +8; forwarded with type code 6.
     */
    private synchronized void setTmpPeriodInternal(int value,boolean isWeb){

		int v=value;

		int webfld=2;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+8);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.tmp_period=v;
        }

	}

     /**
      * Reads the int at +12 when mapped.
      */
     public synchronized int get_model(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+12);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.model;
		}

		return val;
	}

	public synchronized void set_model(int value){
		setModelInternal(value,false);
	}

    /**
     * Field index 3 at +12.
     */
    private synchronized void setModelInternal(int value,boolean isWeb){

		int v=value;

		int webfld=3;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+12);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.model=v;
        }

	}

     /**
      * Reads the float at +16 when mapped; an untouched cache gives 0.0.
      */
     public synchronized float get_eprecision(){
		float val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+16);
			val=mappedBuffer.getFloat();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.eprecision;
		}

		return val;
	}

	public synchronized void set_eprecision(float value){
		setEprecisionInternal(value,false);
	}

    /**
     * Field index 4 at +16. Float fields pass type code 11 to WebGlobal instead of 6.
     */
    private synchronized void setEprecisionInternal(float value,boolean isWeb){

		float v=value;

		int webfld=4;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+16);
			mappedBuffer.putFloat(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,11,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.eprecision=v;
        }

	}

     /**
      * Reads the float at +20 when mapped.
      */
     public synchronized float get_prec(){
		float val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+20);
			val=mappedBuffer.getFloat();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.prec;
		}

		return val;
	}

	public synchronized void set_prec(float value){
		setPrecInternal(value,false);
	}

    /**
     * Field index 5 at +20, with float type code 11.
     */
    private synchronized void setPrecInternal(float value,boolean isWeb){

		float v=value;

		int webfld=5;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+20);
			mappedBuffer.putFloat(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,11,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.prec=v;
        }

	}

     /**
      * Reads the int at +24 when mapped.
      */
     public synchronized int get_sestep(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+24);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.sestep;
		}

		return val;
	}

	public synchronized void set_sestep(int value){
		setSestepInternal(value,false);
	}

    /**
     * Field index 6 at +24.
     */
    private synchronized void setSestepInternal(int value,boolean isWeb){

		int v=value;

		int webfld=6;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+24);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.sestep=v;
        }

	}

     /**
      * Reads the int at +28 when mapped.
      */
     public synchronized int get_scanstep(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+28);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.scanstep;
		}

		return val;
	}

	public synchronized void set_scanstep(int value){
		setScanstepInternal(value,false);
	}

    /**
     * Field index 7 at +28.
     */
    private synchronized void setScanstepInternal(int value,boolean isWeb){

		int v=value;

		int webfld=7;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+28);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.scanstep=v;
        }

	}

     /**
      * Reads the int at +32 when mapped.
      */
     public synchronized int get_maxstep(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+32);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.maxstep;
		}

		return val;
	}

	public synchronized void set_maxstep(int value){
		setMaxstepInternal(value,false);
	}

    /**
     * Field index 8 at +32.
     */
    private synchronized void setMaxstepInternal(int value,boolean isWeb){

		int v=value;

		int webfld=8;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+32);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.maxstep=v;
        }

	}

     /**
      * Reads the int at +36 when mapped.
      */
     public synchronized int get_kest(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+36);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.kest;
		}

		return val;
	}

	public synchronized void set_kest(int value){
		setKestInternal(value,false);
	}

    /**
     * Field index 9 at +36.
     */
    private synchronized void setKestInternal(int value,boolean isWeb){

		int v=value;

		int webfld=9;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+36);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.kest=v;
        }

	}

     /**
      * Reads the int at +40 when mapped.
      */
     public synchronized int get_succeed(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+40);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.succeed;
		}

		return val;
	}

	public synchronized void set_succeed(int value){
		setSucceedInternal(value,false);
	}

    /**
     * Field index 10 at +40.
     */
    private synchronized void setSucceedInternal(int value,boolean isWeb){

		int v=value;

		int webfld=10;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+40);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.succeed=v;
        }

	}

     /**
      * Reads the int at +44 when mapped.
      */
     public synchronized int get_cputime(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+44);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.cputime;
		}

		return val;
	}

	public synchronized void set_cputime(int value){
		setCputimeInternal(value,false);
	}

    /**
     * Field index 11 at +44.
     */
    private synchronized void setCputimeInternal(int value,boolean isWeb){

		int v=value;

		int webfld=11;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+44);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.cputime=v;
        }

	}

     /**
      * Reads the int at +48 when mapped.
      */
     public synchronized int get_q(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+48);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.q;
		}

		return val;
	}

	public synchronized void set_q(int value){
		setQInternal(value,false);
	}

    /**
     * Field index 12 at +48.
     */
    private synchronized void setQInternal(int value,boolean isWeb){

		int v=value;

		int webfld=12;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+48);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					// Unlike the other int fields, this one passes type code 5.
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,5,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.q=v;
        }

	}

     /**
      * In mapped mode a new Date is handed to Utils.getTimeFromMap at +52, so each caller gets its
      * own object. In cache mode the cached object itself is returned, so changing it changes the
      * cache.
      */
     public synchronized java.util.Date get_cmptm(){
		java.util.Date val=new java.util.Date(System.currentTimeMillis());

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+52);
			Utils.getTimeFromMap(mappedBuffer,val);
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.cmptm;
		}

		return val;
	}

	public synchronized void set_cmptm(java.util.Date value){
		setCmptmInternal(value,false);
	}

    private synchronized void setCmptmInternal(java.util.Date value,boolean isWeb){

		java.util.Date v=null;

		int webfld=13;
		
     
		// Null is rejected before any write, so it neither clears the timestamp nor marks it
		// dirty.
		if(value==null) return;

		v=value;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+52);
			Utils.setTimeToMap(mappedBuffer,v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					// The timestamp passes type code 0 and sends the Date object itself.
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,0,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.cmptm=v;
        }

	}

     /**
      * Reads the float at +68, just past the 16 bytes of the timestamp.
      */
     public synchronized float get_prec_convert(){
		float val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+68);
			val=mappedBuffer.getFloat();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.prec_convert;
		}

		return val;
	}

	public synchronized void set_prec_convert(float value){
		setPrecConvertInternal(value,false);
	}

    /**
     * Field index 14 at +68, with float type code 11.
     */
    private synchronized void setPrecConvertInternal(float value,boolean isWeb){

		float v=value;

		int webfld=14;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+68);
			mappedBuffer.putFloat(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,11,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.prec_convert=v;
        }

	}

     /**
      * Reads the int at +72 when mapped.
      */
     public synchronized int get_p_index_num(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+72);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.p_index_num;
		}

		return val;
	}

	public synchronized void set_p_index_num(int value){
		setPIndexNumInternal(value,false);
	}

    /**
     * Field index 15 at +72.
     */
    private synchronized void setPIndexNumInternal(int value,boolean isWeb){

		int v=value;

		int webfld=15;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+72);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.p_index_num=v;
        }

	}

     /**
      * Reads the int at +76, the last four bytes of the 80-byte row.
      */
     public synchronized int get_v_index_num(){
		int val=0;

		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
                mappedBuffer.position(bufferOffset+76);
			val=mappedBuffer.getInt();
                cs.leave();

		}else{
			if(rc==null){
				rc=new RecordCache();
			}
			val=rc.v_index_num;
		}

		return val;
	}

	public synchronized void set_v_index_num(int value){
		setVIndexNumInternal(value,false);
	}

    /**
     * Field index 16 at +76.
     */
    private synchronized void setVIndexNumInternal(int value,boolean isWeb){

		int v=value;

		int webfld=16;
		
     
		if(mappedBuffer!=null&&bufferOffset>0){

                cs.enter();
			mappedBuffer.position(bufferOffset+76);
			mappedBuffer.putInt(v);
                cs.leave();

				dirtyFlags[webfld]=true;

				if(WebGlobal.isWeb&&!isWeb){
					
					if(WebGlobal.isControlMode) WebGlobal.setValue(1130,this.get_ID32(),webfld,6,v);

				}


		}else{
			if(rc==null) rc=new RecordCache();
			rc.v_index_num=v;
        }

	}



	/**
	 * Called by offset, so attaching a record starts it with no pending changes.
	 */
	public void clearDirty(){
		for(int i=0;i<dirtyFlags.length;i++){
			dirtyFlags[i]=false;
		}
	}

	/**
	 * Lists, in ascending order, the field indices 1 to 16 written through mapped setters since
	 * the last clearDirty. For example, set_model then set_q gives {3, 12}. The result is an empty
	 * array when nothing changed.
	 */
	public int[] getDirty(){
		ArrayList al=new ArrayList();
		for(int i=1;i<dirtyFlags.length;i++){
			if(dirtyFlags[i]) al.add(Integer.valueOf(i));
		}

		int[] ret=new int[al.size()];
		for(int i=0;i<al.size();i++){
			ret[i]=((Integer)al.get(i)).intValue();
		}

		return ret;

	}


 }
