/*
 * Wraps a parameter collection in a new metadata view on every call, with no caching.
 */
package com.ellefen.jdbc.base;

import java.sql.ParameterMetaData;

public final class BaseParameterMetaDataFactory
{
	private static String footprint = "$Revision:   3.0.6.0  $";

	static ParameterMetaData getMetaData(BaseParameters parameters)
	{
		return new BaseParameterMetaData(parameters);
	}
}
