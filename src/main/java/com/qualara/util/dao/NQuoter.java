package com.qualara.util.dao;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.regex.Pattern;

/**
 * Rewrites quoting in each input line. Already doubled single quotes
 * are protected while the other replacement is applied, then restored.
 */
public class NQuoter
{
	private static Pattern m_doubledQuotes = Pattern.compile("('')");
	private static Pattern m_literal = Pattern.compile("N?'([^']*)'");
	private static final String HOLDER = "!!holder!!";
	private static Pattern m_holder = Pattern.compile(HOLDER);
	
	public static String nQuote ( String lineIn )
	{
		String re;
		
		// Step one -- protect the doubled quotes.
		re = m_doubledQuotes.matcher (lineIn).replaceAll(HOLDER);
		
		// Step two -- apply the replacement.
		re = m_literal.matcher (re).replaceAll("N'$1'");
		
		// Step three -- restore the doubled quotes.
		re = m_holder.matcher (re).replaceAll("''");
		
		return(re);
	}
	
	
	public static void main(String[] args)
	{
		try
		{
			System.setProperty ("file.encoding", "UTF-8");
			Writer o = new PrintWriter(System.out);
			
			if ( args.length > 1 && args[1].equals("-out"))
			{
				o = new FileWriter(args[2]);
			}
			PrintWriter out = new PrintWriter (o);
			
			String filePath = args[0];
			BufferedReader input = new BufferedReader(
				new FileReader(filePath));
			
			String line = input.readLine();
			while (line != null)
			{
				line = nQuote(line);
				out.println(line);
				line = input.readLine();
			}
			
			out.close();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
}
