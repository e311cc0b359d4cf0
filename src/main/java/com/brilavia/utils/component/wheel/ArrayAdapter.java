package com.brilavia.utils.component.wheel;

/**
 * Array wheel adapter
 * @param <Obj>
 */
public class ArrayAdapter<Obj> implements WheelAdapter {
	
	// items
	private Obj datasource[];
	// length
	private int length;
	
	/**
	 * Default length value
	 */
	public static final int DEFAULT_LENGTH = -1;

	/**
	 * Constructor
	 * @param datasource the datasource of wheel items
	 * @param length the maximum length of item
	 */
	public ArrayAdapter(Obj datasource[], int length) {
		this.datasource = datasource;
		this.length = length;
	}
	
	/**
	 * Constructor
	 * @param datasource the datasource of wheel items
	 */
	public ArrayAdapter(Obj datasource[]) {
		// DEFAULT_LENGTH (-1) tells the wheel to use its default width.
		this(datasource, DEFAULT_LENGTH);
	}
	
	// Methods
	public int getItemsCount() {
		return datasource.length;
	}
	

	
	public int getMaximumLength() {
		return length;
	}

	@Override
	public String getItem(int index) {
		// An index out of range returns null. A null element returns "" so the wheel always gets
		// text.
		if (index >= 0 && index < datasource.length) {
			return datasource[index] == null? "" : datasource[index].toString();
		}
		
		return null;
	}
}
