/*
 * Record of a reported problem, made up of an area and issue text plus either an explanation and
 * suggestion or a cause. Both public constructors go through the private one. That one stamps the
 * creation time and captures the creating stack in a tracer, so dumpTrace shows where the Issue
 * was raised.
 */
package com.qualara.util.issue;

import java.util.Date;

public class Issue
	{
	private String m_area;
	private String m_issue;
	private String m_explaination;
	private String m_suggestion;
	private final Date m_stamp;
	/**
	 * Never thrown. It only holds the stack of the code that created this Issue.
	 */
	private Exception m_tracer;
	private Throwable m_cause;

	/**
	 * Leaves the cause null.
	 */
	public Issue(String area, String issue, String explaination, String suggestion)
		{
		this(area, issue);
		m_explaination = explaination;
		m_suggestion = suggestion;
		}

	/**
	 * Leaves the explanation and suggestion null.
	 */
	public Issue(String area, String issue, Throwable cause)
		{
		this(area, issue);
		m_cause = cause;
		}

	private Issue(String area, String issue)
		{
		super();
		// Null area and issue become empty strings, so their getters never return null.
		if (issue == null)
			{
			issue = "";
			}
		m_issue = issue;
		if (area == null)
			{
			area = "";
			}
		m_area = area;
		m_stamp = new Date();
		m_tracer = new Exception("tracer");
		// Records the stack at this point, inside the Issue constructor chain.
		m_tracer.fillInStackTrace();
		}

	public void dumpTrace()
		{
		m_tracer.printStackTrace();
		}

	public Throwable getCause()
		{
		return m_cause;
		}

	public String toString()
		{
		return "Issue{" +
		   "m_area='" + m_area + '\'' +
		   ", m_issue='" + m_issue + '\'' +
		   ", m_explaination='" + m_explaination + '\'' +
		   ", m_suggestion='" + m_suggestion + '\'' +
		   ", m_stamp=" + m_stamp +
		   ", m_tracer=" + m_tracer +
		   ", m_cause=" + m_cause +
		   '}';
		}

	public String getArea()
		{
		return m_area;
		}

	public String getIssue()
		{
		return m_issue;
		}

	public String getExplaination()
		{
		return m_explaination;
		}

	public String getSuggestion()
		{
		return m_suggestion;
		}

	public Date getStamp()
		{
		return m_stamp;
		}
	}
