package com.gardalia.erw.engine.stub;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.dathandler.BaseDATReader;
import com.gardalia.erw.engine.lib.Bounds;

import java.util.Properties;
import java.util.Vector;

/** Default report data retrieval/data exchange class for Non-Modifiable
 * applications. Provides the implementation of the <code>BaseStub</code> class,
 * with stubs for the <code>readOnly</code> APIs.
 * @see com.gardalia.erw.engine.stub.BaseStub
 */
public class DefaultReadOnlyStub extends BaseStub{
    /**
     * Constructs the stub object for the Non-Modifiable portable report reader class.
     * It has no reference to the report processing engine.
     * This stub gives no possibility to regenerate or change the existing report.
     * @param reader Report reader object, making data retrieval.
     * Data for <code>ReportInfo</code> is retrieved from this object.
     * @see com.gardalia.erw.engine.stub.BaseStub#setReader(BaseDATReader)
     */
    public DefaultReadOnlyStub(BaseDATReader reader){
        super(reader);
    }
    // readOnly stubs:
    public void regenerate() throws Exception{
        // Only logs a message. No exception is thrown and the report stays unchanged.
        Globals.debugMessageLN(GlobalResources.ERW_THIS_IS_READONLY_STUB +
            GlobalResources.ERW_CAN_NOT_RGENERATE_REPORT);
    }
    public Vector getReportParameters(){
        Globals.debugMessageLN(GlobalResources.ERW_THIS_IS_READONLY_STUB +
            GlobalResources.ERW_CAN_NOT_READ_REPORT_PARAMETERS);
        // Returns an empty Vector rather than null, so callers can iterate without a check.
        return new Vector();
    }
    public void setReportParameters(Vector parameters){
        // The parameters are discarded; only a message is logged.
        Globals.debugMessageLN(GlobalResources.ERW_THIS_IS_READONLY_STUB +
            GlobalResources.ERW_CAN_NOT_SET_REPORT_PARAMETERS);
    }
    public boolean hasParameters(){
        return false;
    }
    public boolean getPromptParms(){
        return false;
    }
    public Properties getOutputProperties(){
        // With no engine, output properties come from the reader instead of a template manager.
        return reader.getOutputProperties();
    }
    public boolean createRuntimeParams(){
        return false;
    }
    public String getBGImageStyle(){
    	return rinfo.getBGImageStyle();
    }
    public String getBGImageURL(){
    	return rinfo.getBGImageURL();
    }        
    public Bounds getBGImageLocation(){
    	return rinfo.getBGImageLocation();
    }        
    public double getUnitMultiplier(){
        // A multiplier of 1.0 leaves stored page dimensions unchanged, e.g. a width of 600 stays
        // 600.
        return 1.0;
    }
}
