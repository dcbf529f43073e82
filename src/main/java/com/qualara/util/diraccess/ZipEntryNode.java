/*
 * A leaf tree node for one zip entry: it holds the entry, a display name and its ZipDirNode
 * parent, and answers each child query as empty.
 */
package com.qualara.util.diraccess;

import java.util.Enumeration;
import java.util.zip.ZipEntry;

import javax.swing.tree.TreeNode;

/**
 * A file entry of a zip, the leaf beside ZipDirNode.
 */
class ZipEntryNode implements TreeNode
	{
	private ZipEntry m_entry;
	private String m_name;
	private ZipDirNode m_parent;

	public ZipEntryNode(ZipEntry entry, ZipDirNode parent, String name)
		{
		super();
		m_entry = entry;
		m_parent = parent;
		m_name = name;
		}

	/**
	 * A JTree's default renderer draws toString, so m_name is the label shown for this node.
	 */
	public String toString()
		{
		return m_name;
		}

	public ZipEntry getEntry()
		{
		return m_entry;
		}

	/**
	 * Null, not an empty enumeration, so code that walks children should check isLeaf or
	 * getChildCount first.
	 */
	public Enumeration children()
		{
		return null;
		}

	public boolean getAllowsChildren()
		{
		return false;
		}

	public TreeNode getChildAt(int childIndex)
		{
		return null;
		}

	public int getChildCount()
		{
		return 0;
		}

	public int getIndex(TreeNode node)
		{
		return -1;
		}

	public TreeNode getParent()
		{
		return m_parent;
		}

	public boolean isLeaf()
		{
		return true;
		}

	}
