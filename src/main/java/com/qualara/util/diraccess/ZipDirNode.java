/*
 * Directory node in a Swing tree built over zip contents. It keeps an ordered list of child
 * TreeNodes, filled through addChild, and a link to its parent directory, which is null at the
 * root. Name lookups compare each child's toString with the given name, so getChildDir matches
 * only directory children and getEntry only ZipEntryNode children.
 */
package com.qualara.util.diraccess;

import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;

import javax.swing.tree.TreeNode;

class ZipDirNode implements TreeNode
	{
	/**
	 * Children in insertion order, which getChildAt and getIndex depend on; duplicates are not
	 * rejected, so name lookups return the first match.
	 */
	private Vector m_data = new Vector();
	private String m_name;
	private ZipDirNode m_parent;

	public ZipDirNode(String name, ZipDirNode parent)
		{
		super();
		m_name = name;
		m_parent = parent;
		}

	public String toString()
		{
		return m_name;
		}

	public void addChild(TreeNode node)
		{
		m_data.add(node);
		}

	public Enumeration children()
		{
		return m_data.elements();
		}

	public boolean getAllowsChildren()
		{
		return true;
		}

	public TreeNode getChildAt(int childIndex)
		{
		return (TreeNode) m_data.get(childIndex);
		}

	public int getChildCount()
		{
		return m_data.size();
		}

	public int getIndex(TreeNode node)
		{
		return m_data.indexOf(node);
		}

	public ZipDirNode getChildDir(String name)
		{
		for (int iData = 0; iData < m_data.size(); iData++)
			{
			TreeNode node = (TreeNode) m_data.elementAt(iData);
			if (node.toString().equals(name) && node instanceof ZipDirNode)
				{
				return (ZipDirNode) node;
				}
			}
		return null;
		}

	public TreeNode getParent()
		{
		return m_parent;
		}

	/**
	 * A directory is never a leaf, even with no children.
	 */
	public boolean isLeaf()
		{
		return false;
		}

	public String getName()
		{
		return m_name;
		}

	public ZipEntry getEntry(String name)
		{
		for (int iData = 0; iData < m_data.size(); iData++)
			{
			TreeNode node = (TreeNode) m_data.elementAt(iData);
			if (node.toString().equals(name))
				{
				if (node instanceof ZipEntryNode)
					{
					ZipEntryNode entryNode = (ZipEntryNode) node;
					return entryNode.getEntry();
					}
				else
					{
					// A same-named child of another kind, such as a subdirectory, is only
					// reported; the search goes on and may still end in null.
					System.out.println("ZipDirNode.getEntry " + name + " exists but is not an ZipEntryNode!");
					}
				}
			}
		return null;
		}

	}
