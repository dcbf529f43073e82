/*
 * Searches a dialog definition tree for an element by control id, depth first in element order,
 * and returns the first match or null. The walk goes through a panel's or radio item's elements
 * into nested panels, into every item of a radio group, and into the dialogs behind sub-dialog
 * buttons. findPanelItem repeats that walk over each panel of a dialog. Ids are compared with
 * equals, so matching is case-sensitive.
 */
package com.qualara.uitools.ui_builder;

import com.qualara.uitools.ui_builder.definition.DialogDefinition;
import com.qualara.uitools.ui_builder.definition.ObjectDefinition;
import com.qualara.uitools.ui_builder.definition.PanelDefinition;
import com.qualara.uitools.ui_builder.definition.PanelElementDefinition;
import com.qualara.uitools.ui_builder.definition.RadioGroupDefinition;
import com.qualara.uitools.ui_builder.definition.RadioItemDefinition;
import com.qualara.uitools.ui_builder.definition.SubDlgButtonDefinition;

public class DefinitionUtil
{
	/**
	 * Only this entry point also matches a sub-dialog button's own dialog id and returns that
	 * DialogDefinition; deeper levels find panel elements only. The starting definition's own id
	 * is never compared, only its elements' ids. Anything other than a panel or radio item gives
	 * null.
	 */
	public static ObjectDefinition locateObjectDefinition( PanelElementDefinition def, String id )
	{
		int objCount;
		if( def instanceof PanelDefinition )
			objCount = ((PanelDefinition)def).getElementCount();
		else if( def instanceof RadioItemDefinition )
			objCount = ((RadioItemDefinition)def).getElementCount();
		else
			return( null );

		for( int i = 0; i < objCount; i++ )
		{
			PanelElementDefinition elementDef = null;
			if( def instanceof PanelDefinition )
				elementDef = ((PanelDefinition)def).getPanelElement( i );
				else
				elementDef = ((RadioItemDefinition)def).getPanelElement( i );
			if( elementDef.getControlId().equals( id ))
			{
						return( elementDef );
			}
			if( elementDef instanceof PanelDefinition )
			{
						PanelElementDefinition found = locateDefinition( elementDef, id );
						if( found != null )
								return( found );
			}
			else if( elementDef instanceof RadioGroupDefinition )
			{
				// Radio groups are searched through each of their items in order.
				RadioGroupDefinition radDef =
					(RadioGroupDefinition) elementDef;
				for( int j = 0; j < radDef.radioItemCount(); j++ )
				{
					RadioItemDefinition radItemDef = radDef.getRadioItem( j );
					PanelElementDefinition found =
						locateDefinition( radItemDef, id );

					if( found != null )
						return( found );
				}
			}
					else if( elementDef instanceof SubDlgButtonDefinition )
					{
						SubDlgButtonDefinition subDlgDef = (SubDlgButtonDefinition) elementDef;
						if( subDlgDef.getDialogDefinition().getDialogId().equals( id ))
							return( subDlgDef.getDialogDefinition() );

						PanelElementDefinition found = findPanelItem( subDlgDef.getDialogDefinition(), id );
						if( found != null )
						{
								return( found );
			}
			}
					}
					return( null );
		  }

			/**
			 * Tries each panel in order and stops at the first hit; a dialog with no panels gives
			 * null.
			 */
			public static PanelElementDefinition findPanelItem(DialogDefinition dlgDef, String name )
			{
						PanelElementDefinition result = null;
						for( PanelDefinition panelDef : dlgDef.getPanels() )
						{
							result = locateDefinition( panelDef, name );
							if( result != null )
								break;
					}
					return( result );
				}

			/**
			 * The same walk as locateObjectDefinition but without the sub-dialog id check. It and
			 * findPanelItem call each other to follow nested sub-dialogs.
			 */
			private static PanelElementDefinition locateDefinition(PanelElementDefinition definition,
				String id)
			{
				int count = 0;
				if( definition instanceof PanelDefinition )
				{
						count = ((PanelDefinition)definition).getElementCount();
						}
				else if( definition instanceof RadioItemDefinition )
				{
						count = ((RadioItemDefinition) definition).getElementCount();
					}
				else
				{
					return( null );
					}

				for (int i = 0; i < count; i++)
				{
							PanelElementDefinition objDef = null;
							if( definition instanceof PanelDefinition )
								objDef =( (PanelDefinition)definition)
						  .getPanelElement( i );
						  else
								objDef = ((RadioItemDefinition) definition)
									.getPanelElement( i );
						if (objDef.getControlId().equals( id ))
						{
							return( objDef);
						  }
						if (objDef instanceof PanelDefinition)
						{
							PanelElementDefinition	result = locateDefinition( objDef, id );
							if( result != null )
								return( result );
						}
						else if( objDef instanceof RadioGroupDefinition )
						{
							RadioGroupDefinition radDef =
								(RadioGroupDefinition) objDef;
							for( int j = 0; j < radDef.radioItemCount(); j++ )
							{
								RadioItemDefinition radItemDef = radDef.getRadioItem( j );
								PanelElementDefinition result =
									locateDefinition( radItemDef, id );

								if( result != null )
								return( result );
							}
				}
						else if( objDef instanceof SubDlgButtonDefinition )
						{
							SubDlgButtonDefinition subDlgDef = (SubDlgButtonDefinition)
								objDef;
							PanelElementDefinition result = findPanelItem(
									subDlgDef.getDialogDefinition(), id );
							if( result != null )
									return( result );
			}
					}
					return( null );
		}

}
