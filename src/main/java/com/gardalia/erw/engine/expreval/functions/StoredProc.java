/*
 * Runs a stored procedure of the data source from an expression. The three arguments give the
 * procedure name, the id to register the call under, and a list of parameter specs. Each spec is
 * checked against the procedure's declared parameter types and bound by position, and then the
 * call runs and its result becomes the function's value.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.Fld;
import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.IStoredObjects;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.sql.DatabaseMetaData;
import java.util.Vector;

public class StoredProc extends UserDefinedFunction {
	public StoredProc() {
		super();
	}

	/**
	 * Failures while linking parameters are printed and rethrown, and execution is not
	 * attempted afterwards.
	 */
	public Object GetValue() {
		Vector v = GetParams();
		// first parse parameters
		// parameter structure are:
		// 1. StoredProc Name
		// 2. Dataclass id for coolection
		// 3. "|"-separated parameter list; the first token is ignored
		if (v.size() != 3)
			throw new RuntimeException(
					"\n\tStoredProc : Expected 3 parameters; received "
							+ String.valueOf(v.size()));
		String soName = ((IExpressionElement) (v.firstElement())).GetValue()
				.toString();
		String soID = ((IExpressionElement) (v.elementAt(1))).GetValue()
				.toString();
		String sParamList = ((IExpressionElement) (v.lastElement())).GetValue()
				.toString();

		// Declared outside the first try so that the second try can execute the object registered
		// here.
		IStoredObjects iso = null;
		try {
			iso = expr.getStoredObjectsImpl();

			if (iso == null)
				throw new RuntimeException(
						"\n\tStoredProc : This datasource does not support Stored Procedures");

			ISOStructure isoST = iso.getSOStructure();

			// Registration must come before any resolveSOParam call, because those calls address
			// the object by soID.
			iso.registerStoredObject(soID, soName);

			System.out.print("StoredProc : Linking parameters ... ");
			String[] saP = parseParamList(sParamList);
			if (saP != null) // means we have some parameters
			{

				// These are the declared types of the named procedure. There must be exactly one
				// spec per type, in the same order.
				int[] iaT = isoST.getSOParamTypes(soName);

				if (iaT == null)
					throw new RuntimeException(
							"\n\tStoredProc : Internal error; param types array is null for ("
									+ soName + ")");
				if (saP.length != iaT.length)
					throw new RuntimeException(
							"\n\tStoredProc : Internal error; mismatch in parameter count; found "
									+ saP.length + " instead of " + iaT.length);

				for (int i = 0; i < saP.length; i++) {
					String sIP = null;
					String sOP = null;

					// IN & INOUT param types
					if (iaT[i] == DatabaseMetaData.procedureColumnIn
							|| iaT[i] == DatabaseMetaData.procedureColumnInOut) {
						// An input spec holds exactly one marker. _$iID$_ (7 characters) names an
						// entry whose data is bound, and _$iVAL$_ (8 characters) carries literal
						// text to bind.
						int iID = saP[i].indexOf("_$iID$_");
						int iVAL = saP[i].indexOf("_$iVAL$_");

						if (iID == -1 && iVAL == -1)
							throw new RuntimeException(
									"\n\tStoredProc : Input parameter missing at param index = "
											+ (i + 1));

						if (iID != -1 && iVAL != -1)
							throw new RuntimeException(
									"\n\tStoredProc : Too many input parameters specs at param index = "
											+ (i + 1));

						// An optional _$oID$_ marker ends the input text. For example,
						// "_$iID$_amt_$oID$_res" gives sIP "amt" and sOP "res", and "_$iVAL$_42"
						// gives sIP "42".
						int oID = saP[i].indexOf("_$oID$_");
						if (oID == -1) {
							sIP = (iID != -1) ? saP[i].substring(iID + 7) : saP[i]
									.substring(iVAL + 8);
						} else {
							sIP = (iID != -1) ? saP[i].substring(iID + 7, oID)
									: saP[i].substring(iVAL + 8, oID);
							sOP = saP[i].substring(oID + 7);
						}

						Object objParamValue = null;
						if (iID != -1) {
							// sIP is looked up in the template manager's Ids map, and that entry's
							// current data is bound.
							Fld f = (Fld) expr.getBackrefEngine().getTmplMgr().Ids
									.get(sIP);
							objParamValue = f.getData();
						} else {
							objParamValue = sIP;
						}

						// Parameter positions are 1-based, so spec i binds parameter i+1.
						iso.resolveSOParam(soID, i + 1, objParamValue);
					}
					// OUT param type
					if (iaT[i] == DatabaseMetaData.procedureColumnOut) {
						int oID = saP[i].indexOf("_$oID$_");

						if (oID != -1)
							sOP = saP[i].substring(oID + 7);

						iso.resolveSOParam(soID, i + 1, null);
					}

				}
			}
			System.out
					.println("DONE");
		} catch (Exception ex) {
			ex.printStackTrace();
			// Runtime exceptions pass through unchanged; checked ones are wrapped because GetValue
			// declares none.
			throw (ex instanceof RuntimeException) ? (RuntimeException) ex
					: new RuntimeException(ex);
		}
		Object oRet = null;
		try {
			System.out.println("StoredProc : Executing stored object ... DONE");
			oRet = iso.executeStoredObject(soID);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw (ex instanceof RuntimeException) ? (RuntimeException) ex
					: new RuntimeException(ex);
		}
		return oRet;
	}

	/**
	 * Drops the first token and returns null when nothing follows it. For example, "x|a|b" gives
	 * {"a","b"} and "x" gives null. Empty tokens keep their place, so "x||a" gives {"","a"};
	 * trailing empty ones are dropped.
	 */
	private String[] parseParamList(String sParamList) {
		// given: "|"-separated parameter specs

		String[] saT = sParamList.split("\\|", -1);

		Vector vP = new Vector();
		for (int i = 1; i < saT.length; i++) // discard first
			vP.addElement(saT[i]);
		while (!vP.isEmpty() && ((String) vP.lastElement()).length() == 0)
			vP.removeElementAt(vP.size() - 1);
		if (vP.isEmpty())
			return null;

		String saP[] = new String[vP.size()];
		for (int i = 0; i < vP.size(); i++)
			saP[i] = (String) vP.elementAt(i);

		return saP;
	}
}
