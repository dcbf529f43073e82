/*
 * Renders one HTML attribute as name="value" with a trailing space, or as the bare name with no
 * space when the value is null. The value is written unchanged.
 */
package com.qualara.util.html;

class Attribute
	{
	private String m_name;
	private String m_value;

	public Attribute(String name, String value)
		{
		super();
		m_name = name;
		m_value = value;
		}

	public final String toString()
		{
		StringBuffer result = new StringBuffer();
		result.append(m_name);
		if (m_value != null)
			{
			result.append("=\"");
			result.append(m_value);
			result.append("\" ");
			}
		return result.toString();
		}
	}
