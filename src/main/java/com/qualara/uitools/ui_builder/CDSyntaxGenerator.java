/*
 * Builds the final command text for a dialog from the dialog definition's syntax template. Each
 * escaped control reference is replaced with that control's syntax, and each self-value marker is
 * filled from the user's entries in DialogData. The text is then tidied of blank lines, given a
 * closing period, and unquoted backslash-n pairs become line breaks. generateSyntax is the entry
 * point. replaceControlEscapes and acquireControlSyntax call each other recursively, so nested
 * panels, radio items and sub-dialogs are expanded from the inside out. Unchecked check box groups
 * and unselected radio items contribute nothing.
 */
package com.qualara.uitools.ui_builder;

import com.qualara.uitools.ui_builder.definition.CheckBoxDefinition;
import com.qualara.uitools.ui_builder.definition.CheckBoxGroupDefinition;
import com.qualara.uitools.ui_builder.definition.ComboBoxDefinition;
import com.qualara.uitools.ui_builder.definition.ControlDefinition;
import com.qualara.uitools.ui_builder.definition.DialogDefinition;
import com.qualara.uitools.ui_builder.definition.EditCtrlDefinition;
import com.qualara.uitools.ui_builder.definition.FileSystemBrowserDefinition;
import com.qualara.uitools.ui_builder.definition.ListBoxDefinition;
import com.qualara.uitools.ui_builder.definition.ListDefinition;
import com.qualara.uitools.ui_builder.definition.ObjectDefinition;
import com.qualara.uitools.ui_builder.definition.PanelDefinition;
import com.qualara.uitools.ui_builder.definition.PanelElementDefinition;
import com.qualara.uitools.ui_builder.definition.RadioGroupDefinition;
import com.qualara.uitools.ui_builder.definition.RadioItemDefinition;
import com.qualara.uitools.ui_builder.definition.SubDlgButtonDefinition;
import com.qualara.uitools.ui_builder.definition.TargetListDefinition;
import com.qualara.uitools.util.CharacterUtil;

import java.awt.GridBagConstraints;

public class CDSyntaxGenerator {

			/**
			 * Root dialog: control lookups in replaceControlEscapes always start here, whatever
			 * definition is being expanded.
			 */
			private DialogDefinition		mDlgDef;
	private DialogData mDlgData;
	public CDSyntaxGenerator( DialogDefinition dialogDefinition,
	DialogData data )
	{
			mDlgDef = dialogDefinition;
			mDlgData = data;
	}

	public String generateSyntax()
	{
			return replaceEscapeSequences( mDlgDef.getDialogSyntax() );
	}

			private String replaceEscapeSequences(String dlgDefSyntax)
			{
				// Expands references to controls anywhere under the whole dialog; the rest of this
				// method only tidies the text.
				StringBuffer result = replaceControlEscapes( mDlgDef,
					dlgDefSyntax );

							// If only whitespace follows the last period, that trailing text and
							// any whitespace just before the period are dropped, e.g. 'A B   .  '
							// becomes 'A B.'. A period at index 0 is left alone.
							int start = result.lastIndexOf( "." );
							if (start > 0)
							{
										CharSequence	tail = result.subSequence(
											start + 1, result.length() );
										if (CharacterUtil.rightTrim( tail.toString() )
											.length() == 0)
										{
													char c = result
														.charAt( start - 1 );
													// Walks start back over the blank run before the
													// period, stopping at index 0, so start ends on the
													// first blank of the run, or stays on the period
													// when there is none.
													while (start > 0
														&& Character
															.isWhitespace( c ))
															if (--start == 0)
																		break;
															else
																		c = result
																			.charAt(
																				start
																					- 1 );
													result
														.replace( start,
															result.length(),
															"." );
										}
							}

							// Drops empty or all-whitespace lines; kept lines keep their own
							// trailing blanks, and each one gets a newline.
							String trimmedResult = "";
							String[] lines = result.toString()
								.split( "\n" );
							for (String line : lines)
										if (CharacterUtil.rightTrim( line )
											.length() != 0)
										{
													trimmedResult += line + "\n";
										}
							// Guarantees a closing period, e.g. 'A B\n' becomes 'A B.\n'.
							if (!CharacterUtil.rightTrim( trimmedResult )
								.endsWith( "." ))
										trimmedResult = CharacterUtil
											.rightTrim( trimmedResult ) + ".\n";
							// Newline escapes are expanded last, so the line breaks they create
							// are not removed by the blank-line pass above.
							return ( replaceUnquotedNewlineEscapes( trimmedResult ) );
			}

		private String replaceUnquotedNewlineEscapes(String s)
		{
			// Every line, including the last, gets a newline appended. Inside quotes the search
			// resumes one character later, so the pair stays as written.
			String[] lines = s.split( "\n" );
			String result = "";
			for( String line : lines )
			{
				int posn = line.indexOf( "\\n", 0 );
				while( posn > -1 )
				{
					if( inQuote( line, posn ))
					{
						posn++;
					}
					else
					{
						line = line.substring( 0, posn ) + "\n"
							+ line.substring( posn + 2 );
					}
					// After a replacement, posn holds the inserted line break, so searching from
					// it still finds the next pair.
					posn = line.indexOf( "\\n", posn );
				}
				result += line + "\n";
			}
			return( result );
		}

		/**
		 * Scans from the line start up to posn: a double quote toggles only outside single quotes
		 * and vice versa, so the double quotes in 'say "x"' are ignored. An unclosed quote of
		 * either kind means posn is quoted.
		 */
		private boolean inQuote( String line, int posn )
		{
			boolean inDoubleQuote = false;
			boolean inSingleQuote = false;

			for( int i = 0; i < posn; i++ )
			{
				if( line.charAt( i ) == '"' && !inSingleQuote )
				{
					inDoubleQuote = !inDoubleQuote;
				}
				else if( line.charAt( i ) == '\'' && !inDoubleQuote )
				{
					inSingleQuote = !inSingleQuote;
				}
			}
			return( inDoubleQuote || inSingleQuote );
		}

		/**
		 * Replaces each escape-delimited control id that isChildOf finds under objDef with that
		 * control's syntax. Self-value markers and references to controls outside objDef are
		 * skipped and stay in the text. With the marker written as <m>, 'A <m>id<m> B' becomes 'A
		 * ' + syntax + ' B'.
		 */
		private StringBuffer replaceControlEscapes( ObjectDefinition objDef,
		String src )
		{
				// Replace all escape references to controls
			int startPos = 0;
				String escapeStr = DialogDefinition.getEscapeSequence();
				String selfValue = DialogDefinition.getSelfValue();
				int escapeLen = escapeStr.length();

			StringBuffer result = new StringBuffer( src );

			while( startPos > -1 )
			{
				startPos = result.indexOf( escapeStr, startPos );
				if( startPos > -1 )
				{
						// With no closing marker, endPos is the buffer end, the rest of the text
						// becomes the id, and replace clamps its end to the length.
						int endPos = result.indexOf( escapeStr, startPos + 1 );
						if( endPos == -1 )
							endPos = result.length();
						String controlId = result.subSequence( startPos
							+ escapeLen, endPos ).toString();
									// Check if this is a selfvalue, if so ignore...
									String selfRef = escapeStr + controlId
							+ escapeStr;
									// The self-value marker is left for acquireControlSyntax,
									// which fills it with the control's own value.
									if( selfValue.equalsIgnoreCase( selfRef ))
											{
										startPos = endPos + escapeLen;
										continue;
									}
				  
				      if( isChildOf( objDef, controlId ))
				   	{
							String controlSyntax = getControlSyntax( mDlgDef,
								controlId );
							result.replace( startPos, endPos + escapeLen,
								controlSyntax );
							// Resumes after the inserted text so it is not scanned again; it was
							// already expanded inside acquireControlSyntax.
							startPos += controlSyntax.length();
							// An empty replacement, such as a control hidden in an unchecked
							// group, would otherwise leave two blanks side by side.
							if( controlSyntax.length() == 0 &&
								startPos < result.length() &&
								result.charAt( startPos ) == ' ' )
							{
								// If the syntax for this control is empty
								// and the next character is a blank remove it
								result.replace( startPos, startPos + 1, "" );
							}
						}
						else
						{
							startPos = endPos + escapeLen;
						}
				}
			}
			return( result );
		}

		/**
		 * For a dialog, the id matches if it names one of its panels or anything inside one. For a
		 * panel, it matches anything DefinitionUtil finds within it. For a sub-dialog button, the
		 * same test runs on its dialog. Other kinds have no children here.
		 */
		private boolean isChildOf( ObjectDefinition objDef, String controlId )
		{
			if( objDef instanceof DialogDefinition )
			{
				for( PanelDefinition panelDef :
					((DialogDefinition) objDef).getPanels() )
				{
					if( panelDef.getControlId().equals( controlId ))
					{
						return( true );
					}
					if( DefinitionUtil.locateObjectDefinition( panelDef,
						controlId ) != null )
					{
						return( true );
					}
				}
			}
			if( objDef instanceof PanelDefinition )
			{
				return( DefinitionUtil.locateObjectDefinition(
					(PanelDefinition) objDef, controlId ) != null );
			}
			if( objDef instanceof SubDlgButtonDefinition )
			{
				return( isChildOf( ((SubDlgButtonDefinition) objDef )
					.getDialogDefinition(), controlId ));
			}
			return( false );
		}

	/**
	 * Returns '' when the id is not found or is hidden. A sub-dialog matched by its own id yields
	 * its current panel's syntax; otherwise the first panel giving a non-null result wins.
	 */
	private String getControlSyntax(DialogDefinition dialogDef, String id)
		{
			  String result = "";
			  if (dialogDef.isSubDialog() && dialogDef.getDialogId().equals( id ))
			{
				return( acquireControlSyntax( dialogDef ));
			  }
			  for (PanelDefinition panelDef : dialogDef.getPanels())
			{
						String objSyntax = getControlSyntaxFromPanel( panelDef, id );
				if( objSyntax != null )
				{
					result = objSyntax;
					break;
				}
					}
					return( result );
		}

	private String getControlSyntaxFromPanel(PanelElementDefinition objDef,
	String id)
	{
			// An unchecked group or radio item, or one with no stored value, hides all its
			// contents; null tells the caller to keep searching elsewhere.
			if( objDef instanceof CheckBoxGroupDefinition )
			{
				CheckBoxGroupDefinition groupDef = (CheckBoxGroupDefinition) objDef;
				Boolean isChecked = mDlgData.getBoolean( groupDef );
				if( isChecked == null || !isChecked )
						return( null );
			}
			else if( objDef instanceof RadioItemDefinition )
			{
				RadioItemDefinition radioDef = (RadioItemDefinition) objDef;
				Boolean isChecked = mDlgData.getBoolean( radioDef );
				if( isChecked == null || !isChecked )
						return( null );
			}

			String result = null;
			int objCount = 0;
			if( objDef instanceof PanelDefinition )
			{
				objCount = ((PanelDefinition) objDef).getElementCount();
				}
			else if( objDef instanceof RadioItemDefinition )
			{
				objCount = ((RadioItemDefinition) objDef).getElementCount();
			}
			else
				{
				return( null );
			}

			for (int i = 0; i < objCount; i++)
			{
						PanelElementDefinition definition = null;
				if( objDef instanceof PanelDefinition )
							definition = ((PanelDefinition) objDef)
								.getPanelElement( i );
						else
							definition = ((RadioItemDefinition) objDef)
								.getPanelElement( i );

						// A matching id ends the search even when its syntax is empty.
						if (definition.getControlId().equals( id ))
				{
							result = acquireControlSyntax( definition );
							break;
			  }
				if (definition instanceof PanelDefinition)
			{
							result = getControlSyntaxFromPanel( definition, id );
						if( result != null )
								break;
			}
			else if( definition instanceof RadioGroupDefinition )
			{
				RadioGroupDefinition radDef =
					(RadioGroupDefinition) definition;
				for( int j = 0; j < radDef.radioItemCount(); j++ )
				{
					RadioItemDefinition radItemDef = radDef.getRadioItem( j );
					result = getControlSyntaxFromPanel( radItemDef, id );
					if( result != null )
						break;
				}
				if( result != null )
						break;
			}
			else if( definition instanceof SubDlgButtonDefinition )
				{
				SubDlgButtonDefinition subDlgDef =
					(SubDlgButtonDefinition) definition;
				result = getControlSyntax( subDlgDef.getDialogDefinition(), id );
				// getControlSyntax returns '' rather than null when nothing is found, so an empty
				// result is reset to null to keep the search going.
				if( result != null && result.length() > 0)
							break;
				result = null;
		  }
			  }
			return( result );
	}

	/**
	 * Picks the definition's syntax template, expands references to its own nested controls, then
	 * fills the self-value marker with the control's value. Only the first marker is replaced,
	 * matched case-insensitively.
	 */
	private String acquireControlSyntax( ObjectDefinition definition )
	{
		String syntax = "";
		// Check box kinds are tested before the general control and panel branches, so they take
		// their checked or unchecked text.
		if( definition instanceof CheckBoxDefinition )
		{
			// It's a standalone checkbox
			syntax = getCheckBoxSyntax( null,
				(CheckBoxDefinition) definition );
		}
		else if( definition instanceof CheckBoxGroupDefinition )
		{
						CheckBoxDefinition controllerCheckBox =
				((CheckBoxGroupDefinition) definition).getControllerCheckBox();
					// The checked state is read from the group, but the text comes from its
					// controller check box.
					syntax = getCheckBoxSyntax( (CheckBoxGroupDefinition)definition,
						controllerCheckBox );
				}
		else if( definition instanceof ControlDefinition )
		{
						syntax = ((ControlDefinition) definition).getControlSyntax();
		}
		else if( definition instanceof PanelDefinition )
		{
						syntax = ((PanelDefinition) definition).getPanelSyntax();
				}
		else if( definition instanceof DialogDefinition )
		{
						// This should be a subdialog
					PanelDefinition panelDef = ((DialogDefinition) definition)
						.getCurrentPanel();
						syntax = panelDef.getPanelSyntax();
				}
		else
			{
				// Shouldn't get any other type of control.
				return( "" );
		}

				syntax = replaceControlEscapes( definition, syntax ).toString();
				String selfValue = DialogDefinition.getSelfValue();
				int selfValIndex = syntax.toLowerCase()
					.indexOf( selfValue.toLowerCase() );
		if (selfValIndex > -1)
		{
			String selfValText = getControlValue( definition );
						// With the marker written as <self>, 'X=<self>' and value '5' give 'X=5'.
						// An empty value blanks the whole syntax, so the clause drops out of the
						// command.
						if( selfValText.length() > 0 )
							syntax = syntax.substring( 0, selfValIndex )
								+ selfValText
					+ syntax.substring( selfValIndex + selfValue.length() );
			else
							syntax = "";
		}

		return( syntax );
	}

	private String getCheckBoxSyntax( CheckBoxGroupDefinition groupDef,
		CheckBoxDefinition checkBoxDef )
	{
				// Check if the control is checked
		Boolean isChecked = mDlgData.getBoolean( (
			groupDef == null ? checkBoxDef : groupDef ) );
				boolean checked = isChecked != null ? isChecked
			: checkBoxDef.getDefaultState();
			String syntax = "";
					if( checked )
						syntax = checkBoxDef.getCheckedSyntax();
					else
						syntax = checkBoxDef.getUncheckedSyntax();
					return( syntax );
			}

	/**
	 * Turns the control's current entry into text for its self-value marker; kinds not listed give
	 * ''.
	 */
	private String getControlValue(ObjectDefinition obj)
		{
					String syntax = "";

					if( obj instanceof ListDefinition )
					{
						syntax = getListDefSyntax( obj );
					}
					else if( obj instanceof EditCtrlDefinition )
					{
						EditCtrlDefinition editCtrl = (EditCtrlDefinition) obj;
						// A stored null falls back to the default. Number fields swap commas for
						// periods, so '3,5' becomes '3.5'.
						syntax = mDlgData.getString( editCtrl );
						if( syntax == null )
							syntax = editCtrl.getDefaultValue();
						if( syntax != null && syntax.length() > 0 )
						{
							if( editCtrl.getParseType() ==
								EditCtrlDefinition.ParseType.number )
									syntax = syntax.replace( ",", "." );
						}
					}
					else if( obj instanceof FileSystemBrowserDefinition )
					{
						syntax = mDlgData.getString( obj );
						if( syntax == null )
							syntax = "";
						// A non-empty path is wrapped in double quotes; an empty one stays empty,
						// so the enclosing clause is dropped.
						if( syntax.length() > 0 )
						{
							StringBuffer buf = new StringBuffer();
							buf.append("\"" + syntax + "\"" );
							syntax = buf.toString();
						}
					}
					else if( obj instanceof RadioGroupDefinition )
					{
						// Takes the first item that is selected, or that has no stored value and
						// is the default, and expands it fully. If none qualifies, the default
						// item's raw syntax is used without expansion; with no default the result
						// is ''.
						int defaultItemNum = -1;
						boolean selection = false;
						RadioGroupDefinition radioGrpDef = (RadioGroupDefinition) obj;
						for( int i = 0; i < radioGrpDef.radioItemCount(); i++ )
						{
							RadioItemDefinition radioItem = radioGrpDef.getRadioItem( i );
							if( radioItem.getIsDefault() )
							{
								defaultItemNum = i;
							}
											Boolean isSelected = mDlgData.getBoolean( radioItem );
											if( (isSelected != null && isSelected.booleanValue()) ||
												( isSelected == null && radioItem.getIsDefault() ))
							{
								syntax = acquireControlSyntax( radioItem );
											// We found the selected option, stop.
								selection = true;
								break;
							}
			}
					if( !selection && syntax.length() == 0 && defaultItemNum > -1 )
					{
						// If nothing selected use the default option
						syntax = radioGrpDef.getRadioItem( defaultItemNum )
							.getControlSyntax();
			}
					}
			else if( obj instanceof RadioItemDefinition )
			{
				syntax = getRadioItemChildSyntax(( RadioItemDefinition) obj );
			}
					else if( obj instanceof TargetListDefinition )
					{
						syntax = getVariableList( (TargetListDefinition) obj );
					}
					else if( obj instanceof PanelDefinition )
					{
						syntax = getSubordinateSyntax( (PanelDefinition) obj );
					}
					else if( obj instanceof DialogDefinition )
					{
						syntax = getDialogSyntax( (DialogDefinition) obj );
				}
					return( syntax );
		}

			private String getListDefSyntax(ObjectDefinition obj)
			{
						return( getListSyntax( (ListDefinition) obj ));
			}

			/**
			 * A combo box gives its stored string; a list box joins its items with single spaces,
			 * so {a, b} gives 'a b'.
			 */
			private String getListSyntax(ListDefinition listDef)
		{
			 String syntax = "";
			 if (listDef instanceof ComboBoxDefinition)
					syntax = mDlgData.getString( listDef );
			 else if (listDef instanceof ListBoxDefinition)
			{
				ListBoxDefinition listBoxDef = (ListBoxDefinition) listDef;
				String[] items = mDlgData.getStringArray( listBoxDef );
				for (String item : items)
				{
						if( syntax.length() > 0 )
							syntax += " ";
						syntax += item;
				}
			}
			return( syntax );
		}

		/**
		 * Only a radio item with a subgroup contributes. Non-empty child texts are joined, adding
		 * a space only when the text so far doesn't already end in one.
		 */
		private String getRadioItemChildSyntax(RadioItemDefinition radioItemDef)
		{
					StringBuffer result = new StringBuffer();

					if( radioItemDef.getHasSubGroup() &&
						radioItemDef.getElementCount() > 0 )
					{
							for( int i = 0; i < radioItemDef.getElementCount(); i++ )
							{
									String text = acquireControlSyntax(
										radioItemDef.getPanelElement( i ));
									if( text.length() > 0 )
									{
										if( result.length() > 0 &&
										result.charAt( result.length() - 1 ) != ' ' )
												result.append( " " );
										result.append( text );
									}
							}
					}
					return( result.toString() );
		}

		/**
		 * Panel texts are concatenated with no separator.
		 */
		private String getDialogSyntax(DialogDefinition dialogDef)
		{
					String syntax = "";
					for( PanelDefinition panelDef : dialogDef.getPanels() )
					{
						String panelSyntax = getSubordinateSyntax( panelDef );
										if( panelSyntax != null )
							syntax += panelSyntax;
					}
					return( syntax );
		}

			  /**
			   * Visits grid cells column by column, so a 2x2 panel gives (0,0), (0,1), (1,0),
			   * (1,1). An empty panel yields '' because both maxima are -1. An empty item can
			   * still leave one trailing space.
			   */
			  private String getSubordinateSyntax(PanelDefinition objDef)
				  {
						 String syntax = "";
						int maxX = getMaxX( objDef );
						int maxY = getMaxY( objDef );

						for (int i = 0; i <= maxX; i++)
				{
									for (int j = 0; j <= maxY; j++)
					{
						PanelElementDefinition objDisplayDef = getPanelItemByPosition( objDef,
							i, j );
										if( objDisplayDef == null )
											continue;
										String itemSyntax = acquireControlSyntax( objDisplayDef );
											if( syntax.length() > 0 && !syntax.endsWith( " " ))
												syntax += " ";
										syntax += itemSyntax;
					}
							}
							return( syntax );
		  }

		/**
		 * Only the first element at a cell is returned, so a later element sharing that cell is
		 * never emitted.
		 */
		private PanelElementDefinition getPanelItemByPosition(PanelDefinition panelDef,
			int posX, int posY )
		{
					for( int i = 0; i < panelDef.getElementCount(); i++ )
					{
						PanelElementDefinition objDisplayDef = panelDef.getPanelElement( i );
						GridBagConstraints constraints = objDisplayDef.getConstraints();
						if( constraints.gridx == posX && constraints.gridy == posY )
						{
								return( objDisplayDef );
						}
					}
					return( null );
			}

			private int getMaxX(PanelDefinition panelDef)
			{
					int maxX = -1;
					for (int i = 0; i < panelDef.getElementCount(); i++)
					{
						GridBagConstraints constraints = panelDef.getPanelElement( i ).getConstraints();
						maxX = Math.max( maxX, constraints.gridx );
					}
					return( maxX );
		  }

			private int getMaxY(PanelDefinition panelDef)
				  {
					int maxY = -1;
					for (int i = 0; i < panelDef.getElementCount(); i++)
					{
						GridBagConstraints constraints = panelDef.getPanelElement( i ).getConstraints();
						maxY = Math.max( maxY, constraints.gridy );
					}
					return( maxY );
				}

				/**
				 * No stored list yields ''; otherwise the names are joined by single spaces.
				 */
				private String getVariableList(TargetListDefinition targetListDef)
		{
			String syntax = "";
					String[] varNames = mDlgData.getStringArray( targetListDef );
					if( varNames == null )
							return( syntax );

					for( String varName: varNames )
					{
							if( syntax.length() > 0 )
								syntax += " ";
							syntax += varName;
					}
					return( syntax );
		}
}
