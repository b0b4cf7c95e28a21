/*
 * Fixed-capacity float ring that overwrites its oldest value once full. head is the next slot to
 * write, and full becomes true on the first wrap. Reads take a logical index from 0 (oldest) to
 * size()-1 (newest), and reads and writes lock on the data array.
 */
package RalraVio.GUI.Curve.SecondVersion;

public final class FloatRingBuffer {
	private float[] data;
	private int capacity;
	private int head;
	private boolean full; 

	public FloatRingBuffer(int n) {
		head = 0;
		full = false;
 
		if (n < 0)
			throw new IllegalArgumentException("Illegal Capacity: "+n);

		data = new float[n];
		capacity = n;
	}

	public int size() {
		return !full ? head : capacity;
	}


	public float get(int index) {//并非真正的索引值，需要计算后的偏置值
			synchronized(data) {
			// Example with capacity 4 after writing v1 to v6: data holds v5, v6, v3, v4 with head
			// 2, so get(0) reads data[2], which is v3, the oldest value.
			if (full)
				return data[(index + head)%capacity];
			else
				return data[index];
		}
	}


	public boolean add(float value) {
		synchronized(data) {
			data[head] = value;
			if (head == capacity-1) {
				head = 0;
				full = true;
			}
			else head++;
		}

		return true;
	}

	public boolean addAll(float[] elements,int len) {//此处需要指定实际往缓冲区填写的个数值
		int index;
		synchronized(data) {
			// Writes exactly len values, wrapping like add.
			for(index = 0;index < len;index++)
			{
				data[head] = elements[index];
				if (head == capacity-1) {
					head = 0;
					full = true;
					System.out.println("Full Load!");
				}
				else head++;
			}
					
		}		
		return true;
	}

}
