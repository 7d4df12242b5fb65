/*
 * Keeps a window of NodeInfo entries, vC, for the tree rows currently visible, filled from
 * database metadata through IMetaData. The constructor walks the tree in linear order to fill the
 * first window. updateCache then slides the window by dropping and fetching only the rows that
 * left or entered, or rebuilds it when the jump exceeds the window size. getNodeInfo builds an
 * eight-slot value vector per row from the table or column metadata selected by
 * DBInfo.nColIndices, and updateCacheCol reruns it so slots of previously shown columns start from
 * the node's stored values. For a JDBCHandler source, most failing metadata queries are recorded
 * in bit masks and skipped afterwards.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.util.Vector;

class DBCacheInfo
{

	/**
	 * Rows are counted from the node after the main root, so row r is the (r+1)-th node in linear
	 * order; nCurStartRow nodes are skipped before rows start..last are collected, stopping early
	 * if the tree ends.
	 */
	public DBCacheInfo(IMetaData imd, FullTree fT, int nCurStartRow,
			int nCurLastRow)
	{
		nPrevStartRow = 0;
		nPrevLastRow = 0;
		ft = null;
		vC = null;
		this.imd = null;
		fst = null;
		nExistCol = (new int[] { 0, 1, 2, 8 });
		bExist = false;
		catalogMap = 0;
		tableMap = 0;
		columnMap = 0;
		enableMap = false;
		// Failure masks are recorded only for a JDBCHandler; any other metadata source is queried
		// again on every row.
		if (imd instanceof JDBCHandler)
			enableMap = true;
		nPrevStartRow = nCurStartRow;
		nPrevLastRow = nCurLastRow;
		vC = new Vector<>();
		this.imd = imd;
		ft = fT;
		fst = new FindSubTree(ft);
		SubTree sbt = ft.getMainRoot();
		sbt.setExpanded(true);
		if (sbt != null)
			sbt = sbt.getNextLinear();
		for (int k = 0; k < nCurStartRow && sbt != null; k++)
			sbt = sbt.getNextLinear();
		int i = nCurStartRow;
		for (; i <= nCurLastRow && sbt != null; sbt = sbt
				.getNextLinear(), i++)
			vC.add(getNodeInfo(sbt.getID()));

	}

	/**
	 * Returns false without change when the window is unchanged or either bound is negative;
	 * otherwise makes vC hold rows nCurStartRow..nCurLastRow and stores them as the previous
	 * bounds. Example: moving from 10..20 to 13..23, both shifts (3) are within the span 10, so
	 * rows 10-12 are dropped from the front and rows 21-23 appended.
	 */
	public boolean updateCache(int nCurStartRow, int nCurLastRow)
	{
		bExist = false;
		if (nCurStartRow == nPrevStartRow && nCurLastRow == nPrevLastRow)
			return false;
		if (nCurStartRow < 0 || nCurLastRow < 0)
			return false;
		bRefetch = false;
		int nVisRows = Math.abs(nCurLastRow - nCurStartRow);
		// A shift larger than the visible span leaves too little overlap to keep, so the whole
		// window is fetched again; e.g. 10..20 to 40..50 shifts by 30, which exceeds 10.
		if (Math.abs(nCurStartRow - nPrevStartRow) > nVisRows
				|| Math.abs(nCurLastRow - nPrevLastRow) > nVisRows)
		{
			vC.clear();
			// Row i is looked up at position i + 1, the same one-step offset the constructor takes
			// by skipping the main root.
			for (int i = nCurStartRow; i <= nCurLastRow; i++)
				vC.add(getNodeInfo(i + 1));

			nPrevStartRow = nCurStartRow;
			nPrevLastRow = nCurLastRow;
			return true;
		}
		if (nPrevStartRow < nCurStartRow)
		{
			// Drops one leading entry per row the start advanced; if vC runs empty first, bRefetch
			// makes the append step below fetch the whole new range instead of only the rows past
			// the old end.
			for (int i = nCurStartRow - nPrevStartRow - 1; i >= 0; i--)
			{
				if (vC.size() <= 0)
				{
					bRefetch = true;
					break;
				}
				vC.remove(0);
			}

		} else
		if (nPrevStartRow > nCurStartRow)
		{
			int i = 0;
			// Rows that entered above are inserted at increasing indices, so they stay in row
			// order ahead of the kept entries.
			for (int j = nCurStartRow; j < nPrevStartRow; i++)
			{
				vC.add(i, getNodeInfo(j + 1));
				j++;
			}

		}
		if (nPrevLastRow > nCurLastRow)
		{
			// Drops one trailing entry per row the end moved up, with the same empty-vector guard
			// as the front trim.
			for (int i = 0; i < nPrevLastRow - nCurLastRow; i++)
			{
				if (vC.size() <= 0)
				{
					bRefetch = true;
					break;
				}
				vC.remove(vC.size() - 1);
			}

		} else
		if (nPrevLastRow < nCurLastRow)
			if (bRefetch)
			{
				for (int i = nCurStartRow; i <= nCurLastRow; i++)
					vC.add(getNodeInfo(i + 1));

			} else
			{
				for (int i = nPrevLastRow + 1; i <= nCurLastRow; i++)
					vC.add(getNodeInfo(i + 1));

			}
		nPrevStartRow = nCurStartRow;
		nPrevLastRow = nCurLastRow;
		return true;
	}

	public void updateCacheCol(int nCurStartRow, int nCurLastRow)
	{
		// With bExist set, getNodeInfo seeds each row from values stored on the node for the old
		// column set in nExistCol before querying the new set; nExistCol then takes the new set,
		// so the next call treats it as existing.
		bExist = true;
		updateAll(nCurStartRow, nCurLastRow);
		nExistCol = DBInfo.nColIndices;
		nPrevStartRow = nCurStartRow;
		nPrevLastRow = nCurLastRow;
		bExist = false;
	}

	public void updateAll(int nCurStartRow, int nCurLastRow)
	{
		vC.clear();
		for (int i = nCurStartRow; i <= nCurLastRow; i++)
			vC.add(getNodeInfo(i + 1));

	}

	/**
	 * Builds eight value slots, where metadata column index n goes to slot n - 1, and passes them
	 * to the node's updateNodeInfo. Both loops below skip element 0 of DBInfo.nColIndices. Rows at
	 * levels other than 2 and 3 keep their blank slots.
	 */
	public NodeInfo getNodeInfo(int index)
	{
		SubTree sb = fst.findSubTreeAt(index);
		NodeInfo nd = (NodeInfo) ((Node) sb).getObject();
		String sTable = null;
		String sCol = null;
		Vector vm = new Vector<>();
		Boolean b = null;
		String str = null;
		for (int i = 0; i < 8; i++)
			vm.add(" ");

		if (bExist)
			updateCol(nd, vm);
		switch (sb.getLevel())
		{
		default:
			break;

		// Table rows query only indices 4 to 8 (grantor, grantee, privileges, grantable, remarks),
		// passing null as the column name; empty strings and failures both show as a single blank.
		case 2: // '\002'
			int ct;
			sTable = nd.getName();
			for (int i = 1; i < DBInfo.nColIndices.length; i++)
			{
				ct = DBInfo.nColIndices[i] - 1;
				switch (DBInfo.nColIndices[i])
				{
				case 0: // '\0'
				case 1: // '\001'
				case 2: // '\002'
				default:
					break;

				case 4: // '\004'
					// A set bit means this query already failed on a JDBC source, so it is not
					// attempted again.
					if ((tableMap & TABGRANTOR) != TABGRANTOR)
						try
						{
							str = imd.getGrantor(sTable, null);
							if (str.length() == 0)
								str = " ";
							vm.set(ct, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								tableMap |= TABGRANTOR;
							vm.set(ct, " ");
						}
					else
						vm.set(ct, " ");
					break;

				case 5: // '\005'
					if ((tableMap & TABGRANTEE) != TABGRANTEE)
						try
						{
							str = imd.getGrantee(sTable, null);
							if (str.length() == 0)
								str = " ";
							vm.set(ct, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								tableMap |= TABGRANTEE;
							vm.set(ct, " ");
						}
					else
						vm.set(ct, " ");
					break;

				case 6: // '\006'
					if ((tableMap & TABPRIVILEGES) != TABPRIVILEGES)
						try
						{
							str = imd.getPrivileges(sTable, null);
							if (str.length() == 0)
								str = " ";
							vm.set(ct, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								tableMap |= TABPRIVILEGES;
							vm.set(ct, " ");
						}
					else
						vm.set(ct, " ");
					break;

				case 7: // '\007'
					if ((tableMap & TABGRANTABLE) != TABGRANTABLE)
						try
						{
							b = new Boolean(imd.isGrantable(sTable, null));
							vm.set(ct, b.toString());
						}
						catch (Exception ex)
						{
							if (enableMap)
								tableMap |= TABGRANTABLE;
							vm.set(ct, " ");
						}
					else
						vm.set(ct, " ");
					break;

				case 8: // '\b'
					if ((tableMap & TABREMARKS) != TABREMARKS)
						try
						{
							str = imd.getRemarks(sTable, null);
							if (str.length() == 0)
								str = " ";
							vm.set(ct, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								tableMap |= TABREMARKS;
							vm.set(ct, " ");
						}
					else
						vm.set(ct, " ");
					break;
				}
			}

			break;

		// Column rows start with every slot Not Available except the last, and take their table
		// name from the parent node.
		case 3: // '\003'
			int c;
			for (int i = 0; i < 8; i++)
				vm.set(i, "Not Available");

			vm.set(7, "Null");
			sCol = nd.getName();
			sb = sb.getParent();
			NodeInfo nc = (NodeInfo) ((Node) sb).getObject();
			sTable = nc.getName();
			for (int i = 1; i < DBInfo.nColIndices.length; i++)
				switch (c = DBInfo.nColIndices[i] - 1)
				{
				case 0: // '\0'
					if ((columnMap & COLTYPE) != COLTYPE)
						try
						{
							int k = imd.getDataType(sTable, sCol);
							str = ESLStaticFuncs.getTypeName(k);
							// A type code of 11 whose name comes back as OTHER is shown as DATE.
							if (str.equals("OTHER") && k == 11)
								str = "DATE";
							vm.set(c, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								columnMap |= COLTYPE;
							vm.set(c, "Not Available");
						}
					else
						vm.set(c, "Not Available");
					break;

				case 1: // '\001'
					if ((columnMap & COLDEFAULT) != COLDEFAULT)
						try
						{
							Object obj = imd.getDefaultValue(sTable, sCol);
							if (obj == null)
								vm.set(c, "Null");
							else
								vm.set(c, obj);
						}
						catch (Exception ex)
						{
							if (enableMap)
								columnMap |= COLDEFAULT;
							vm.set(c, "Not Available");
						}
					else
						vm.set(c, "Not Available");
					break;

				case 2: // '\002'
					if ((columnMap & COLNULLABLE) != COLNULLABLE)
						try
						{
							str = imd.isNullable(sTable, sCol);
							if (str.length() == 0)
								str = "Null";
							vm.set(c, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								columnMap |= COLNULLABLE;
							vm.set(c, "Not Available");
						}
					else
						vm.set(c, "Not Available");
					break;

				case 3: // '\003'
					if ((columnMap & COLGRANTOR) != COLGRANTOR)
						try
						{
							str = null;
							str = imd.getGrantor(sTable, sCol);
							if (str.length() == 0)
								str = "Null";
							vm.set(c, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								columnMap |= COLGRANTOR;
							vm.set(c, "Not Available");
						}
					else
						vm.set(c, "Not Available");
					break;

				case 4: // '\004'
					if ((columnMap & COLGRANTEE) != COLGRANTEE)
						try
						{
							str = null;
							str = imd.getGrantee(sTable, sCol);
							if (str.length() == 0)
								str = "Null";
							vm.set(c, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								columnMap |= COLGRANTEE;
							vm.set(c, "Not Available");
						}
					else
						vm.set(c, "Not Available");
					break;

				case 5: // '\005'
					if ((columnMap & COLPRIVILEGES) != COLPRIVILEGES)
						try
						{
							str = imd.getPrivileges(sTable, sCol);
							if (str.length() == 0)
								str = "Null";
							vm.set(c, str);
						}
						catch (Exception ex)
						{
							if (enableMap)
								columnMap |= COLPRIVILEGES;
							vm.set(c, "Not Available");
						}
					else
						vm.set(c, "Not Available");
					break;

				case 6: // '\006'
					if ((columnMap & COLGRANTABLE) != COLGRANTABLE)
						try
						{
							b = new Boolean(imd.isGrantable(sTable, sCol));
							vm.set(c, b.toString());
						}
						catch (Exception ex)
						{
							if (enableMap)
								columnMap |= COLGRANTABLE;
							vm.set(c, "Not Available");
						}
					else
						vm.set(c, "Not Available");
					break;

				// Remarks are never masked: a failure shows Null, and the query is tried again on
				// the next row.
				case 7: // '\007'
					try
					{
						str = null;
						str = imd.getRemarks(sTable, sCol);
						if (str.length() == 0)
							str = "Null";
						vm.set(c, str);
					}
					catch (Exception ex)
					{
						vm.set(c, "Null");
					}
					break;

				default:
					break;
				}

			break;
		}
		return nd.updateNodeInfo(vm);
	}

	/**
	 * Copies the node's stored value for each column in nExistCol, skipping element 0, into slot
	 * index - 1; e.g. the initial {0, 1, 2, 8} copies type, default value and remarks into slots
	 * 0, 1 and 7.
	 */
	private void updateCol(NodeInfo nd, Vector v)
	{
		Object o = new Object();
		for (int i = 1; i < nExistCol.length; i++)
		{
			switch (nExistCol[i])
			{
			case 1:
				o = nd.sType;
				break;

			case 2:
				o = nd.oDefValue;
				break;

			case 3:
				o = nd.sNullable;
				break;

			case 4:
				o = nd.sGrantor;
				break;

			case 5:
				o = nd.sGrantee;
				break;

			case 6:
				o = nd.sPreveleges;
				break;

			case 7:
				o = nd.bGrantable;
				break;

			case 8:
				o = nd.sRemarks;
				break;

			default:
				break;
			}
			v.set(nExistCol[i] - 1, o);
		}

	}

	int nPrevStartRow;
	int nPrevLastRow;
	FullTree ft;
	/**
	 * Cached NodeInfo per visible row, with index 0 holding row nPrevStartRow.
	 */
	public Vector vC;
	IMetaData imd;
	FindSubTree fst;
	/**
	 * Set when front trimming empties vC, telling the append step to refetch the full range.
	 */
	boolean bRefetch;
	/**
	 * Column indices whose values are already stored on the nodes; the loops never read element 0.
	 */
	int nExistCol[] =
	{ 0, 1, 2, 8 };
	boolean bExist;
	public int catalogMap;
	// Bit masks of metadata queries that failed and are skipped afterwards
	public int tableMap;
	public int columnMap;
	/**
	 * Bits of tableMap; getNodeInfo sets only TABGRANTOR through TABREMARKS.
	 */
	static final int TABTYPE = 1;
	static final int TABDEFAULT = 2;
	static final int TABNULLABLE = 4;
	static final int TABGRANTOR = 8;
	static final int TABGRANTEE = 16;
	static final int TABPRIVILEGES = 32;
	static final int TABGRANTABLE = 64;
	static final int TABREMARKS = 128;
	/**
	 * Bits of columnMap; COLREMARKS is never set because failed column remarks are not masked.
	 */
	static final int COLTYPE = 1;
	static final int COLDEFAULT = 2;
	static final int COLNULLABLE = 4;
	static final int COLGRANTOR = 8;
	static final int COLGRANTEE = 16;
	static final int COLPRIVILEGES = 32;
	static final int COLGRANTABLE = 64;
	static final int COLREMARKS = 128;
	boolean enableMap;
}
