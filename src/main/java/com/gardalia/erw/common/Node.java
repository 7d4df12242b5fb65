/*
 * A node of a doubly linked list that holds one payload object. insertNode and insertObject splice
 * a node in right after this one and repair the old successor's back link.
 */
package com.gardalia.erw.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Node implements Serializable
{
    protected Object o = null;
    protected Node next = null;
    protected Node prev = null;

    public Node()
    {
    }

    public Node( Object o )
    {
        this.o = o;
    }

    public void setObject( Object o )
    {
        this.o = o;
    }

    public Object getObject()
    {
        return o;
    }

    public void setNext( Node next )
    {
        this.next = next;
    }

    public Node getNext()
    {
        return this.next;
    }

    public void setPrev( Node prev )
    {
        this.prev = prev;
    }

    public Node getPrev()
    {
        return this.prev;
    }

    public static void showNodes( Node n )
    {
        Node temp = n;
        Node nLast = null;

        while ( temp != null )
        {
            nLast = temp;
            temp = temp.getNext();
        }
        temp = nLast;
        while ( temp != null )
        {
            temp = temp.getPrev();
        }
    }

    /**
     * Any links n already had are overwritten, and n is not removed from a list it was in.
     */
    public void insertNode( Node n )
    {
        if ( next != null ) next.prev = n;
        n.prev = this;
        n.next = next;
        next = n;
    }

    void insertObject( Object o )
    {
        Node n = new Node( o );
        if ( next != null ) next.prev = n;
        n.prev = this;
        n.next = next;
        next = n;
    }

    /**
     * Only the payload is written, not next or prev, so a deserialized node has null links and the
     * list must be rebuilt after reading.
     */
    private void writeObject( ObjectOutputStream oos ) throws IOException
    {
        oos.writeObject( o );
    }

    private void readObject( ObjectInputStream ois ) throws ClassNotFoundException, IOException
    {
        o = ois.readObject();
    }

}
