/*
 * Reads a compiled class file and finds the dotted name of the class it defines. The constructor
 * walks the constant pool once and keeps Utf8 strings and Class name indexes in htInfo, keyed by
 * pool index. It then follows this_class through those entries to the name, turning com/x/Foo into
 * com.x.Foo. The file stream is closed whether parsing succeeds or throws.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Hashtable;

class BrowseClass
{
    private String sPackage = null;
    /**
     * Maps pool index to value: a String for each Utf8 entry and an Integer name index for each
     * Class entry; all other entry kinds are read past.
     */
    Hashtable htInfo = new Hashtable();
    final static String[] sTypes = { "CONSTANT_Utf8", null, "CONSTANT_Integer", "CONSTANT_Float",
            "CONSTANT_Long", "CONSTANT_Double", "CONSTANT_Class",
            "CONSTANT_String", "CONSTANT_Fieldref", "CONSTANT_Methodref",
            "CONSTANT_InterfaceMethodref", "CONSTANT_NameAndType" };

    BrowseClass(String sClassFile) throws Exception
    {
        FileInputStream fis = new FileInputStream(sClassFile);
        try {
        DataInputStream dis = new DataInputStream(fis);
        int u4Magic = dis.readInt();
        
        if (u4Magic != 0xCAFEBABE)
            throw new RuntimeException("Class " + sClassFile + " is not a valid class file");

        // skip minor and major version
        dis.readInt();

        // The count is one more than the number of entries, and entries start at index 1.
        int iConstPoolCount = dis.readUnsignedShort();
        int cpIndex = 1;
        int length = 0;

        // The post-increment leaves cpIndex one past the current entry inside the body, which is
        // why the keys use cpIndex-1. With a count of 3, the loop reads entries 1 and 2 and then
        // stops.
        while (cpIndex++ < iConstPoolCount)
        {
            int tag = dis.readUnsignedByte();

            if (tag == 6 || tag == 5 || tag == 0)/* Long and Double take 2 slots */
                cpIndex++;
                
            // Each case reads exactly the bytes of its entry kind, so the stream stays aligned on
            // the next tag; only tags 1 and 7 store a value.
            switch(tag)
            {
              case 0: break;
              case 1: { length = dis.readUnsignedShort();
                        byte[] baTemp = new byte[length];
                        dis.read(baTemp);
                        String sUTF8 = new String(baTemp, "UTF8");
						htInfo.put(new Integer(cpIndex-1), sUTF8);
                        break; }
              case 2: break;
              case 3: { dis.readInt(); break; }
              case 4: { dis.readInt(); break; }
              case 5: { dis.readInt(); dis.readInt(); break; }
              case 6: { dis.readInt(); dis.readInt(); break; }
              case 7: { Integer iClassOffset = new Integer(dis.readUnsignedShort());
				        htInfo.put(new Integer(cpIndex-1), iClassOffset);
                        break; }
              case 8: { dis.readUnsignedShort(); break; }
              case 9:
              case 10:
              case 11: { dis.readUnsignedShort();
                         dis.readUnsignedShort(); break; }
              case 12: { dis.readUnsignedShort();
                         dis.readUnsignedShort(); break; }
              case 15: { dis.readUnsignedByte();
                         dis.readUnsignedShort(); break; }
              case 16:
              case 19:
              case 20: { dis.readUnsignedShort(); break; }
              case 17:
              case 18: { dis.readUnsignedShort();
                         dis.readUnsignedShort(); break; }
            }
        }

		// skip access flags, then resolve this_class to its name
		dis.readUnsignedShort();
		// this_class is the pool index of a Class entry, and the Integer stored for that entry
		// leads to the Utf8 internal name.
		Integer iClassOffset = new Integer(dis.readUnsignedShort());
		iClassOffset = (Integer) htInfo.get(iClassOffset);
		sPackage = (String) htInfo.get(iClassOffset);
		sPackage = sPackage.replace('/', '.');
		} finally {
		fis.close();
		}
	}
	
	String getPackageName()
	{
	    return sPackage;
	}
}
