/*
 * A growable object array keeps its elements in slots 0 to size-1 of a backing array. Adds double
 * that array when it is full, and removals shrink it once fewer than a thirty-second of its slots
 * are in use. Lookups compare with equals, or with == when searching for null, and report the
 * first match.
 */
package com.ibm.ive.midp;

/**
 * This class represents a growable array of objects.
 */
public class FastVector {
    
    private static final boolean PERFORM_ERROR_CHECKING = false;
    private static final int DEFAULT_START_SIZE = 4;
	
    private int size = 0;
    private Object[] elements;
	
    public FastVector() {
		this(DEFAULT_START_SIZE);
    }

    public FastVector(int startSize) {
		elements = new Object[startSize];
    }

    public boolean contains(Object o) {
		if (indexOf(o) != -1) {
			return true;
		}
		
		return false;
    }

    public int size() {
		return size;
    }

    public Object elementAt(int pos) {
		return elements[pos];
    }

    public void insertElementAt(Object o, int pos) {
		doubleSizeIfNecessary();
		
		// Inserting at the end needs no shift; otherwise the elements from pos onward move one
		// slot right, into room the doubling step has just ensured.
		if (pos != size) {
		    System.arraycopy(elements, pos, elements, pos + 1, size - pos);
		}
		
		size++;
		elements[pos] = o;
    }

	public void setElementAt(Object o, int pos) {
	   elements[pos] = o;
    }
	
    public void addElement(Object o) {
		doubleSizeIfNecessary();
		
		elements[size++] = o;
    }

    /**
     * The copy's array has exactly size slots, so copying an empty vector gives a zero-length
     * array, which the next add replaces with four slots.
     */
    public Object clone() {
		/*
		 * Copies only the used part of the elements array into the new vector.
		 */
		FastVector copy = new FastVector(size);
        System.arraycopy(elements, 0, copy.elements, 0, size);
		copy.size = size;

		return copy;
    }

    public int indexOf(Object o) {
		if (o == null) {
		    for (int i = 0; i < size; i++) {
			if (elements[i] == null) {
			    return i;
			}				
		    }
		} else {
		    for (int i = 0; i < size; i++) {
			if (o.equals(elements[i])) {
			    return i;
			}
		    }
		}

		return -1;
    }

    public void removeElementAt(int pos) {
		if (pos != size - 1) {
		    System.arraycopy(elements, pos + 1, elements, pos, size - pos - 1);
		}

		// Nulling the vacated last slot drops the vector's reference to the removed object.
		elements[--size] = null;
        
        reduceSizeIfNecessary();
    }

    public boolean removeElement(Object o) {
		int index;

		if ((index = indexOf(o)) == -1) {
		    return false;
		}
		
		removeElementAt(index);
		return true;
    }	
    
    /**
     * Shrinking clears the slots past newSize; growing allocates exactly newSize slots only when
     * the array is too short.
     */
    public void setSize(int newSize) {
		if (size > newSize) {
		    for (int i = newSize; i < size; i++) {
				elements[i] = null;
		    }
		} else { 
		    if (size < newSize) {
				if (elements.length < newSize) {
                    Object[] newArray = new Object[newSize];
				    System.arraycopy(elements, 0, newArray, 0, size);
                    elements = newArray;
				}
		    }
		}

		size = newSize;
    }
    
    public void addAll(FastVector other) {
		int oldSize = size;
		
		// Growing first means the loop writes into slots that are already allocated, starting at
		// the old size.
		setSize(size + other.size);
		
		for (int i = 0; i < other.size; i++) {
		    elements[oldSize++] = other.elements[i];
		}
    }
    
    private void doubleSizeIfNecessary() {
		if (elements.length == 0) {
		    elements = new Object[DEFAULT_START_SIZE];
		} else if (size == elements.length) {	    
            Object[] newArray = new Object[size << 1];
		    System.arraycopy(elements, 0, newArray, 0, size);
            elements = newArray;
		}
    }
    
    private void reduceSizeIfNecessary() {
		// Example: with a 64-slot array, a removal shrinks it only when size falls below 2, so
		// size 1 gives a 2-slot array.
		if (size < (elements.length >> 5)) {
		    /*
		     * Shrink the array to twice the number of used elements.
		     */
            Object[] newArray = new Object[size << 1];
            System.arraycopy(elements, 0, newArray, 0, size);
            elements = newArray;		    
		}
    }

    public void copyInto(Object[] objArray) {
		System.arraycopy(elements, 0, objArray, 0, size);
    }

    public Object lastElement() {
		if (size == 0) {
		    return null;
		} else {
		    return elements[size - 1];
		}
    }
    
    public void removeAllElements() {    
		while (size > 0) {
		    elements[size - 1] = null;
		    size--;
		}
		
		/*
		 * Clean-up... this should encourage a "collapse"
		 */
		if (elements.length > (DEFAULT_START_SIZE << 3)) {
		    elements = new Object[DEFAULT_START_SIZE];
		}
    }
}
