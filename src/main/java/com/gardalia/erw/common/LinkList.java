/*
 * A doubly linked list of Node objects with root and last pointers, linked through each node's
 * prev and next fields. Lookups compare payloads by identity, not equals. Serialization stores
 * only the node count and the payloads, and reading rebuilds fresh nodes through addObject.
 */
package com.gardalia.erw.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class LinkList implements Serializable
{
  Node root = null;
  /**
   * Initialised from root while root is still null, so an empty list has both ends null.
   */
  Node last = root;

  public boolean isEmpty()
  {
    return root == null;
  }

  public static void swapNodes(Node n1, Node n2)
  {
    // swaps the object, leaves links intact
    Object o = n1.getObject();
    n1.setObject(n2.getObject());
    n2.setObject(o);
  }

  /**
   * Overwrites n's prev and next, so n must not still be linked into another list.
   */
  public void addNode(Node n)
  {
    if (root == null) {
      root = n;
      last = n;
      n.prev = null;
      n.next = null;
    }
    else {
      last.next = n;
      n.prev = last;
      n.next = null;
      last = n;
    }
  }

  public void addObject(Object o)
  {
    Node n = new Node(o);
    addNode(n);
  }

  /**
   * Only root and the links between n and the old root change; last and n.prev keep whatever they
   * held.
   */
  public Node insertRootNode(Node n)
  {
    n.next = root;
    if (root != null)
        root.prev = n;
    root = n;
    return root;
  }

  public Node insertRoot(Object o)
  {
    Node n = new Node(o);
    n.next = root;
    if (root != null)
        root.prev = n;
    else
        last = n;
    root = n;
    return root;
  }

  public Node getRoot()
  {
    return root;
  }

  public void setLast(Node l)
  {
    // dangerous: the node is not checked against the list
    last = l;
  }

  public Node getLast()
  {
    return last;
  }

  /**
   * Walks from root to the final node; on an empty list root is null and last.next throws.
   */
  public void fixLast()
  {
    last = root;
    while (last.next != null) {
      last = last.next;
    }
  }

  public int getNodeCount()
  {
    int n = 0;
    Node llTemp = root;
    while (llTemp != null) {
      llTemp = llTemp.next;
      n++;
    }
    return n;
  }

  /**
   * Returns null when n is at or past the node count; zero or a negative n gives root.
   */
  public Node getNodeAt(int n)
  {
    Node no = root;
    int i = 0;
    while (i < n && no != null) {
      no = no.next;
      i++;
    }
    return no;
  }

  public int getNodeIndex(Object o)
  {
    Node no = root;
    int n = 0;
    while (no != null) {
      if (no.getObject() == o) {
	return n;
      }
      no = no.next;
      n++;
    }
    return -1;
  }

  public void removeAll()
  {
      root = null;
      last = null;
  }

  /**
   * Unlinks by case: tail, head, or middle. The removed node keeps its own prev and next, and nD
   * must belong to this list, since only its links are checked; a lone node with no links clears
   * both ends.
   */
  public void removeNode(Node nD)
  {
      if (nD.next == null) {
          last = nD.prev;
          if (last == null) { root = null; }
          else {
             last.next = null;
          }
      } else
      if (nD.prev == null) {
          root = nD.next;
          if (root != null) {
              root.prev = null;
          } else {
              last = null;
          }
      } else {
          nD.next.prev = nD.prev;
          nD.prev.next = nD.next;
      }
  }

  /**
   * Removes only the first node whose payload is the same object.
   */
  public boolean removeObject(Object o)
  {
    Node nTemp = root;

    while (nTemp != null) {
      if (nTemp.getObject() == o) {
          removeNode(nTemp);
          return true;
      }
      nTemp = nTemp.next;
    }
    return false;
  }

  /**
   * Tracks the predecessor while walking instead of using prev, and clears the removed node's
   * next.
   */
  public boolean removeObjectOLD(Object o)
  {
    Node llTemp = root;
    Node llPrev = null;
    while (llTemp != null) {
      if (llTemp.getObject() == o) {
        Node n = llTemp;
        if (llTemp == last) { last = llPrev; }
        if (llPrev != null) {
          llPrev.next = llTemp.next;
        }
        else {
          root = llTemp.next;
        }
        if (llTemp.next != null) {
          llTemp.next.prev = llPrev;
        }
        n.next = null;
        return true;
      }
      llPrev = llTemp;
      llTemp = llTemp.next;
    }
    return false;
  }

  public Vector getNodes()
  {
    Vector v = new Vector();
    Node llTemp = root;

    while (llTemp != null) {
      v.addElement(llTemp);
      llTemp = llTemp.next;
    }
    return v;
  }

  /**
   * Returns true exactly when root is null, the same as isEmpty.
   */
  public boolean hasNodes()
  {
    return root == null;
  }

  public boolean isFirstNode(Node n)
  {
    if (n != null && n == root) {
      return true;
    }
    return false;
  }

  public boolean isOnlyNode(Node n)
  {
    if (n != null && n == root && n == last) {
      return true;
    }
    return false;
  }

  /**
   * Writes only the count and each payload, never Node objects or the root and last fields, so
   * every payload must itself be serializable.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException
  {
    int c = getNodeCount();
    oos.writeInt(c);
    Node llTemp = root;
    for (int i=0;i < c;i++)
    {
      Object o = llTemp.getObject();
      oos.writeObject(o);
      llTemp = llTemp.getNext();
    }
  }

  /**
   * Clears both ends before rebuilding, then appends payloads in stored order, restoring the
   * original sequence with new nodes.
   */
  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
  {
    int c = ois.readInt();
    root = null;
    last = root;
    Node llTemp = root;
    for (int i=0;i < c;i++)
    {
      Object o = ois.readObject();
      addObject(o);
    }
  }

  public String toString()
  {
    String s = "Contents of LinkList are ...\n";
    Node llTemp = root;
    while (llTemp != null) {
      s = s.concat(llTemp.toString() + "\n");
      llTemp = llTemp.next;
    }
    return s;
  }
}
