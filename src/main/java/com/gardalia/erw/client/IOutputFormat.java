/*
 * Single-method contract that turns a VirtualOutput and parameters into an output object.
 */
package com.gardalia.erw.client;

import java.util.Properties;

public interface IOutputFormat {
    public Object generate(final VirtualOutput ostream, final ProgressInterface progInt, Properties parameters) throws Exception;
}
