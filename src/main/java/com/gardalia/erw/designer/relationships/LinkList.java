package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;


/**
 * This is the controlling "object" for our LinkList
 */
public class LinkList implements Serializable
{
	Node root = null;
	/**
	 * Starts as null, because root is still null here.
	 */
	Node last = root;


	/**
	 * Add a node to the LinkList
	 */
	public void addNode(Node n)
	{
		if(root == null)
		{
			root = n;
			last = root;
		}
		else
		{
			last.setNext(n);
			last = n;
		}
	}


	/**
	 * Add an object to the LinkList
	 */
	public void addObject(Object o)
	{
		Node n = new Node(o);

		if(root == null)
		{
			root = n;
			last = root;
		}
		else
		{
			last.setNext(n);
			last = n;
		}
	}


	/**
	 * Return the first node in the LinkList
	 */
	public Node getRoot()
	{
		return root;
	}


	/**
	 * Set the last position in the LinkList
	 */
	public void setLast(Node l)
	{
		// Not checked against the list. Later appends link after whatever node is given.
		last = l;
	}


	/**
	 * Get the last node in the LinkList
	 */
	public Node getLast()
	{
		return last;
	}


	/**
	 * Get the number of nodes in the LinkList
	 */
	public int getNodeCount()
	{
		int count = 0;
		Node llTemp = root;

		while(llTemp != null)
		{
			llTemp = llTemp.getNext();
			count++;
		}

		return count;
	}


	/**
	 * Remove all objects from LinkList
	 */
	public void removeAll()
	{
		root = null;
		last = root;
	}


	/**
	 * Remove a Node
	 */
	public boolean removeNode(Node n)
	{
		Node llTemp = root;
		Node llPrev = null;

		while(llTemp != null)
		{
			if(llTemp == n)
			{
				// Removing the tail moves last back, to null when the list becomes empty.
				if(llTemp == last)
					last = llPrev;

				if(llPrev != null)
					llPrev.setNext(llTemp.getNext());
				else
					root = llTemp.getNext();
				
				// The removed node is detached so it no longer points into the list.
				n.setNext(null);
				return true;
			}
			
			llPrev = llTemp;
			llTemp = llTemp.getNext();
		}
		
		return false;
	}


	/**
	 * Remove an Object
	 */
	public boolean removeObject(Object o)
	{
		Node llTemp = root;
		Node llPrev = null;

		while(llTemp != null)
		{
			// Compares by identity, not equals(), and removes only the first match.
			if(llTemp.getObject() == o)
			{
				Node n = llTemp;

				if(llTemp == last)
					last = llPrev;

				if(llPrev != null)
					llPrev.setNext(llTemp.getNext());
				else
					root = llTemp.getNext();
				
				n.setNext(null);
				return true;
			}
			
			llPrev = llTemp;
			llTemp = llTemp.getNext();
		}
		
		return false;
	}


	/**
	 * Get the vector of Nodes in the list
	 */
	public Vector getNodes()
	{		
		Vector v = new Vector();
		Node llTemp = root;

		while(llTemp != null)
		{
			v.addElement(llTemp);
			llTemp = llTemp.getNext();
		}

		return v;
	}


	/**
	 * Returns true if the LinkList has no root node
	 */
	public boolean hasNodes()
	{
		return root == null;
	}


	/**
	 * Returns if the parameter is the first node on the list
	 */
	public boolean isFirstNode(Node n)
	{
		if(n != null && n == root)
			return true;

		return false;
	}


	/**
	 * Returns if the parameter is the first and last node on the list
	 */
	public boolean isOnlyNode(Node n)
	{
		if(n != null && n == root && n == last)
			return true;

		return false;
	}


	/**
	 * Persist the class
	 */
	private void writeLList(ObjectOutputStream oos)
		throws IOException
	{
		// Layout is the count, then each payload in order. readLList reads the same layout back.
		// Only payloads are stored, so Node instances are not kept.
		int c = getNodeCount();
		oos.writeInt(c);
		Node llTemp = root;
		for(int i = 0; i < c; i++)
		{
			Object o = llTemp.getObject();
			oos.writeObject(o);
			llTemp = llTemp.getNext();
		}
	}


	/**
	 * Re-generate the class
	 */
	private void readLList(ObjectInputStream ois)
		throws ClassNotFoundException, IOException
	{
		int c = ois.readInt();

		root = null;
		last = root;

		Node llTemp = root;
		for(int i = 0; i < c; i++)
		{
			Object o = ois.readObject();
			// addObject wraps each payload in a new Node and keeps root and last in step.
			addObject(o);
		}
	}
}
