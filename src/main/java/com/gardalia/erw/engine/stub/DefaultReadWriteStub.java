package com.gardalia.erw.engine.stub;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.dathandler.BaseDATReader;

import java.util.Properties;
import java.util.Vector;

/** Default report data retrieval/data exchange class which
 * has reference to the <code>ERW</code> object and provides
 * *real* implementation for the <code>readOnly</code> APIs, by redirecting calls
 * to the <code>ERW</code> object methods.
 * @see com.gardalia.erw.engine.stub.BaseStub
 */
public class DefaultReadWriteStub extends BaseStub{
    /** Reference to the report generation engine object */
    ERW erw = null;
    /**
     * Constructs the report components retrieval object (stub).
     * @param reader Report reader object, making data retrieval (see super class
     * <code>BaseStub</code>).
     * @param erw Reference to the report generation engine object. See the
     * <code>setEngine()</code> method description.
     * @see com.gardalia.erw.engine.stub.BaseStub#setReader(BaseDATReader)
     * @see com.gardalia.erw.engine.stub.DefaultReadWriteStub#setEngine(ERW)
     */
    public DefaultReadWriteStub(BaseDATReader reader, ERW erw){
        // The superclass loads the report info from the reader before the engine is attached.
        super(reader);
        // A null engine is ignored here, so erw then stays null.
        setEngine(erw);
    }

    /**
     * Sets the <code>erw</code> reference of the stub object and registers
     * this stub as the engine's communication stub. Does nothing if <code>erw</code>
     * is <code>null</code>.
     * @param erw Reference to the report generation engine object.
     */
    public void setEngine(ERW erw){
        if (erw == null) return;
        this.erw = erw;
        // Registers this stub with the engine, so the engine's communication stub refers back to
        // this object.
        erw.setCommunicationStub(this);
    }
    /** Returns a reference to the <code>ERW</code> object. */
    public ERW getEngine(){
        return erw;
    }
    // *real* implementation of the readWrite APIs:
    /**
     * Regenerates a report in order to reflect changes.
     * Resets the pointers, generates the report through the engine and reloads
     * the report info from the reader. Logs a message if the engine returns
     * a different stub.
     * @see com.gardalia.erw.engine.stub.BaseStub#regenerate()
     */
    public void regenerate() throws Exception{
        // Pointers from the previous output do not apply to the regenerated report, so they are
        // cleared first.
        resetPointers();
        Object generated = erw.generateReport();
        // A different stub coming back from the engine is only logged. This stub keeps working
        // with its own reader.
        if (generated != this)
            Globals.debugMessageLN(GlobalResources.ERW_STUB_IS_CHANGED);
        // Reloaded after generation so that the page count, margins and page pointers reflect the
        // new output.
        rinfo = reader.readReportInfo();
    }
    
    /** Returns Vector containing the used parameter descriptors. */
    public Vector getReportParameters() {
		// All parameter calls delegate to the engine's template manager and need a non-null erw.
		return erw.getTmplMgr().getUsedParmDescriptors();
	}
    /**
     * Updates the template's parameter descriptors with the given parameters. */
    public void setReportParameters(Vector parameters) {
    	try {
			// Any failure is rethrown unchecked, so the caller sees that the update did not apply.
			erw.getTmplMgr().updateParmDescriptors(parameters);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
    /** Returns <code>true</code> if Parameters are exists and <code>false</code> otherwise. */
	public boolean hasParameters() {
		return erw.getTmplMgr().hasParameters();
	}
    /**
     * Returns <code>true</code> if any parameters needs to be provided by the end user and <code>false</code> otherwise. */
	public boolean getPromptParms() {
		return erw.getTmplMgr().getPromptParms();
	}
    /** Returns the export properties of the template manager. */
	public Properties getOutputProperties() {
		return erw.getTmplMgr().getExportProperties();
	}
    /** Creates the runtime parameters through the template manager. */
	public boolean createRuntimeParams() {
		return erw.getTmplMgr().createRuntimeParams();
	}
    /** Gets the report page dimensions unit multiplier. */
	public double getUnitMultiplier() {
		return erw.getTmplMgr().getUnitMultiplier();
	}

}
