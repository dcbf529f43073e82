package com.qualara.uitools.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtilities {
	/**
	 * Selects all rows in this JTree.
	 * @param tree the JTree.
	 */
	public static void selectAll(JTree tree){
						
		ArrayList treePaths = new ArrayList(); 		
		// Only the rows currently shown are selected. Nodes under collapsed parents are not. The
		// existing selection is added to, not replaced.
		for(int i = 0; i < tree.getRowCount(); i++) {
		    treePaths.add(tree.getPathForRow(i));
		}
					
		tree.addSelectionPaths((TreePath[])treePaths.toArray(new TreePath[treePaths.size()]));
	}
	
	private static TreePath getRootPath (JTree tree)
	{
		TreeModel model = tree.getModel ();
		Object rootNode = model.getRoot ();
		return new TreePath (rootNode);
	}

	public static void mousePressed (JTree tree, MouseEvent anEvent)
	{
		if (SwingUtilities.isRightMouseButton (anEvent))
		{
			TreePath path = tree.getPathForLocation (anEvent.getX (), anEvent.getY ()); //Get the node that was clicked on.
			
			// A click outside any row leaves the selection unchanged.
			if (path != null)
			{
				//Need to check whether the current path is selected. If it is then dont reset
				//tree selection.
				boolean pathSelected =tree.isPathSelected(path);
				// Right-clicking an already selected row keeps a multiple selection intact. Any
				// other row replaces the selection.
				if (!pathSelected)
        	tree.setSelectionPath(path);
			}
		}
	}
	
	/**
	 * Expand the tree so that it expands the leaf nodes only down to 'level' levels. This is based on the actual
	 * depth of the rootNode.
	 * 
	 * @param aLevel This is the number of levels to expand the nodes to. A level of 2 indicates to expand the sub tree
	 * 				 to levels 0, 1, 2 and then collapse all the nodes below that level.
	 */
    public static void expandToLevel (JTree tree, int aLevel)
    {
    	TreeModel model = tree.getModel();
    	
    	// A visible root uses up one of the requested levels, so the recursion target is one lower
    	// than when the root is hidden. With aLevel 2 and a visible root, the root is expanded and
    	// its children with children are collapsed.
    	if (tree.isRootVisible())
    	{
    		tree.expandPath (new TreePath (model.getRoot()));
			expandChildrenTo(model.getRoot(), 0, aLevel-1, tree);    	    	    	
    	}
    	else
    	{
    		expandChildrenTo(model.getRoot (), 0, aLevel, tree);
    	}
    }

	/**
	 * Expands every node in the tree and prints how long it took.
	 */
    public static void fullyExpandAll (JTree tree)
    {
    	double time = System.currentTimeMillis();
    	expandAll (tree, true);
    	double time2 = System.currentTimeMillis();
    	double res = time2 - time;
    	// Milliseconds to seconds. Example: 1500 ms prints as 1.5 seconds.
    	double res2 = res / 1000.0;
    	String msg = "fullyExpandAll took " + res2 + " seconds.";
    	System.out.println(msg);
    }

	private static void expandAll (JTree tree, boolean expand)
	{
		TreeModel model = tree.getModel();    	    	
        Object root = model.getRoot();
 
        // Traverse tree from root
        expandAll (tree, new TreePath (root), expand);
	}
 

    // If expand is true, expands all nodes in the tree.
	// Otherwise, collapses all nodes in the tree.
	private static void expandAll (JTree tree, TreePath parent, boolean expand)
	{
		// Traverse children
		Object node = parent.getLastPathComponent();
		int treeNodeChildCount = tree.getModel().getChildCount(node);
		
		if (treeNodeChildCount >= 0)
		{
			for (int i = 0; i < treeNodeChildCount; i++)
			{
				Object n = tree.getModel().getChild(node,i);
				TreePath path = parent.pathByAddingChild (n);

				expandAll(tree, path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand)
		{
			tree.expandPath(parent);
		}
		else
		{
			tree.collapsePath(parent);
		}
	}

	/*
	 * fullyCollapseAll
	 * Collapses every node in the tree. When the root is hidden, each of its children is
	 * collapsed instead of the root itself.
	 */
	public static void fullyCollapseAll (JTree tree)
	{
		Object root = tree.getModel().getRoot(); //gets the actual root of the tree.
		TreePath rootPath = new TreePath (root);
		
		// Collapsing only the root's children keeps the top-level rows on show when the root
		// itself is hidden.
		if (tree.isRootVisible())
		{
			fullyCollapsePath(rootPath, tree);
		}		
		else
		{
			TreeModel model = tree.getModel();
			int count = model.getChildCount(root); //will be number of nodes attached to root.
			
			for (int i = 0; i < count; i++)
			{
				Object n = model.getChild (root, i);
				TreePath path = rootPath.pathByAddingChild(n);
				fullyCollapsePath (path, tree);
			}
		}
	}
	
    private static void fullyCollapsePath (TreePath aPath, JTree tree)
    {
        // A path with no parent is the root. When the root is hidden it is left expanded, so its
        // children stay as the top rows.
        if (!(aPath == null) && (tree.isRootVisible() || aPath.getParentPath () != null))
        {
            Object node = aPath.getLastPathComponent();
            
            if (!(node == null))
            {
            	TreeModel model = tree.getModel();
                int treeNodeChildCount = model.getChildCount(node);
                
                for (int i = 0; i < treeNodeChildCount; i++)
                {
                	Object n = model.getChild (node,i);
                    TreePath tp = aPath.pathByAddingChild(n);
                    fullyCollapsePath (tp, tree);
                }
            }
            tree.collapsePath(aPath);
        }
    }

	/**
	 * Method pathToRoot.
	 * This returns the path to the root from the given parent
	 * back up to the root of the tree.
	 * @param parent. The parent whose path will be retrieved
	 * @param depth. The depth that this object is at. When called
	 * with 0 initially.
	 * @return Object[] 
	 */
	private static Object[] pathToRoot (JTree tree, Object parent, int depth)
    {
        if (parent == null)    
            return null;
        else
        {
        	TreePath path = getPath (tree.getModel(), parent);
        	return path.getPath();
        }
    }
 
	/**
	 * Method expandChildrenTo.
	 * Expand children to a particular level.
	 * @param aNode
	 * @param anInitialLevel
	 * @param aRequestedLevel
	 */
	public static void expandChildrenTo (Object aNode, int anInitialLevel,
										 int aRequestedLevel, JTree tree)
	{
		if (aNode != null)
		{
			TreePath treePath = null;
			int treeNodeChildCount = tree.getModel().getChildCount(aNode);
			// True when this node sits one level above the requested depth. Such a node is
			// expanded even when none of its children are leaves.
			boolean createLeaf = aRequestedLevel - anInitialLevel == 1;
			
			// A node at or past the requested depth is collapsed, which hides everything below it.
			if (anInitialLevel >= aRequestedLevel)
			{
				tree.collapsePath (new TreePath (pathToRoot(tree, aNode, 0)));  				
			}
			else
			{
				//createLeaf. If this is true then this node is going to be at the same level as its leaf nodes.
				//These need to be expanded as well.
				if (createLeaf)
				{
					treePath = new TreePath(pathToRoot(tree, aNode, 0)); 
					tree.expandPath(treePath);
				}
															
				for (int j = 0; j < treeNodeChildCount; j++)
				{
					Object child = tree.getModel().getChild (aNode, j);

					//Leaf children are shown by expanding this node; other children are
					//expanded recursively.
					int childChildCount = tree.getModel().getChildCount(child);
					if (childChildCount == 0)
					{
						// treePath also marks this node as already expanded, so the node is
						// expanded at most once however many leaf children it has.
						if (treePath == null)
						{
							treePath = new TreePath(pathToRoot(tree, aNode, 0)); 
							tree.expandPath(treePath);
						}
					}
					else
					{
						expandChildrenTo (child, anInitialLevel + 1, aRequestedLevel, tree);
					}
				}
			}
		}
	}
	
	public static final Action getTreeExpandAllAction (final JTree theTree)
	 {
		// No name or icon is set, so the caller supplies them before the action is shown in a menu
		// or toolbar.
		Action expandAllAction = new AbstractAction ()
		{
			public void actionPerformed (ActionEvent e)
			{
				fullyExpandAll (theTree);
			}
		};
		return expandAllAction;
	}
	
	public static final Action getTreeExpandToLevelAction (final JTree theTree, final int aLevel)
	{
		Action expandToLevelAction = new AbstractAction ()
		{
			public void actionPerformed (ActionEvent e)
			{
				expandToLevel (theTree, aLevel);
			}
		};
		return expandToLevelAction;	
	}
	
	public static final Action getTreeFullyCollapseAction (final JTree theTree)
	{
		Action fullyCollapseAllAction = new AbstractAction ()
		{
			public void actionPerformed (ActionEvent e)
			{
				fullyCollapseAll (theTree);
			}
		};
		return fullyCollapseAllAction;
	}

	public static List getFamily (JTree tree)
	{
		TreeModel model = tree.getModel();
		return getChildrenFromNodePreOrder (model, model.getRoot ());
	}
	
	/**
	 * @param rootNode. A node of the tree whose nodes we want to obtain.
	 * @return A collection of all nodes of the tree, starting at its root.
	 */
	public static List getFamily (TreeModel model, DefaultMutableTreeNode rootNode)
	{
		// Any node of the tree gives the same list, because the walk starts from the node's own
		// getRoot().
		return getChildrenFromNodePreOrder (model, (DefaultMutableTreeNode)rootNode.getRoot ());
	}
	
	/**
	 * @param rootNode The rootNode of the tree you want to retrieve a collection of nodes for.
	 * @return Vector A series of nodes starting with the root of the tree.
	 */
	public static Vector getChildrenFromNodeBreadthFirst (DefaultMutableTreeNode rootNode)
	{
		Vector vNodesFromThisRoot = new Vector();
		Enumeration childrenNodes = rootNode.breadthFirstEnumeration();
		
		while (childrenNodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) childrenNodes.nextElement();
			vNodesFromThisRoot.add(node);
		}
		
		return vNodesFromThisRoot;
	}

	/**
	 * @param rootNode The rootNode of the tree you want to retrieve a collection of nodes for.
	 * @return Vector A series of nodes in depth-first order.
	 */
	public static Vector getChildrenFromNodeDepthFirst (DefaultMutableTreeNode rootNode)
	{
		Vector vNodesFromThisRoot = new Vector();
		Enumeration childrenNodes = rootNode.depthFirstEnumeration();

		while (childrenNodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) childrenNodes.nextElement();
			vNodesFromThisRoot.add(node);
		}

		return vNodesFromThisRoot;
	}

	/**
	 * @param rootNode The rootNode of the tree you want to retrieve a collection of nodes for.
	 * @return Vector A series of nodes in post-order.
	 */
	public static Vector getChildrenFromNodePostOrder (DefaultMutableTreeNode rootNode)
	{
		Vector vNodesFromThisRoot = new Vector();
		Enumeration childrenNodes = rootNode.postorderEnumeration();

		while (childrenNodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) childrenNodes.nextElement();
			vNodesFromThisRoot.add(node);
		}

		return vNodesFromThisRoot;
	}

	/**
	 * @param rootNode The rootNode of the tree you want to retrieve a collection of nodes for.
	 * @return ArrayList A series of nodes starting with the root of the tree.
	 */
	public static ArrayList getChildrenFromNodePreOrder (TreeModel model, Object rootNode)
	{
		ArrayList vNodesFromThisRoot = new ArrayList();
		Enumeration childrenNodes = null;
		
		// Nodes are listed only for a DefaultMutableTreeNode root. Any other root yields an empty
		// list.
		if (rootNode instanceof DefaultMutableTreeNode)
		{
			childrenNodes = ((DefaultMutableTreeNode)rootNode).preorderEnumeration();
		}
		
		if (childrenNodes != null)
		{
			while (childrenNodes.hasMoreElements())
			{
				Object node = childrenNodes.nextElement();
				vNodesFromThisRoot.add(node);
			}
		}

		return vNodesFromThisRoot;
	}

	/**
	 * Adds the nodes in pre-order to childrenList and returns the index of nodeToCompare among them.
	 * @param rootNode
	 * @param nodeToCompare.
	 * @return the index of nodeToCompare, 0 if not found.
	 */
	public static int getChildrenFromNodePreOrderCompare (TreeModel model, Object rootNode, Object nodeToCompare,
														  List childrenList)
	{
		int index = 0;
		Enumeration childrenNodes = null;
		
		if (rootNode instanceof DefaultMutableTreeNode)
		{
			childrenNodes = ((DefaultMutableTreeNode)rootNode).preorderEnumeration();
		}
		
		if (childrenNodes != null)
		{
			int i = 0;
			
			while (childrenNodes.hasMoreElements())
			{
				Object node = childrenNodes.nextElement();
				childrenList.add(node);
				
				// Matching uses equals. Later matches overwrite earlier ones, so among equal nodes
				// the last pre-order index is returned.
				if (node.equals (nodeToCompare))
				{
					index = i;
				}
				i++;
			}
		}

		return index;
	}
		
    public static TreePath[] getPaths(TreeModel model, Object[] nodes)
   	{
   		List results = new ArrayList();
   		
   		for (int i = 0; i < nodes.length; i++)
   		{
   			results.add(getPath(model, nodes[i]));
   		}
   		
   		return (TreePath[]) results.toArray(new TreePath[results.size()]);
   	}

   	public static TreePath[] getPaths (TreeNode[] nodes)
   	{
   		List results = new ArrayList();
   		
   		for (int i = 0; i < nodes.length; i++)
   		{
   			DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes[i];
   			results.add(new TreePath (node.getPath()));
   		}
   		
   		return (TreePath[]) results.toArray(new TreePath[results.size()]);
   	}

	public static TreePath getTreeNodePath (TreeNode treeNode)
	{
		TreeNode[] treeNodes = getTreeNodes(treeNode, 0);
		TreePath path = new TreePath(treeNodes);
		return path;
	}

	// Recursively obtains the parents from the treeNode until we hit a null branch.
	// This is to enable us to construct a correct TreePath.
	public static TreeNode[] getTreeNodes(TreeNode treeNode, int depth)
	{
		// Always start with null and work our way down from there
		if (treeNode == null)
		{
			// The array is sized here, once the walk has passed the topmost ancestor; depth is
			// then the number of nodes on the path.
			return new TreeNode[depth];
		}
		else
		{
			TreeNode[] nodeList = getTreeNodes (treeNode.getParent(), depth + 1);
			// Each node fills its slot counted from the end of the array, so the root lands at
			// index 0. Example for root R, child A, grandchild G: the recursion reaches null with
			// depth 3 and makes an array of length 3; then R goes to 3-2-1=0, A to 3-1-1=1, and G
			// to 3-0-1=2.
			nodeList[nodeList.length - depth - 1] = treeNode;
			return nodeList;
		}
	}
	 
   	public static TreePath getPath(TreeModel model, Object node)
   	{
   		// Only TreeNode instances are handled, and the path comes from their parent links. The
   		// model argument plays no part.
   		if (node instanceof TreeNode)
   		{
   			return getTreeNodePath ((TreeNode)node);
   		}
   		else
   		{
   			// With assertions enabled a non-TreeNode fails here. Otherwise the caller receives
   			// null.
   			assert (false); //Only TreeNodes are handled.
   			return null;
   		}
   	}

	/**
	 * This method will take the tree and return all the expanded nodes.
	 * @param tree
	 */
 	public static DefaultMutableTreeNode[] getExpandedNodes(JTree tree)
 	{
		ArrayList lNodeList = new ArrayList();
		Enumeration nodeEnum = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
	
		// getExpandedDescendants may return null. Each expanded node must be a
		// DefaultMutableTreeNode for the cast.
		while (nodeEnum != null && nodeEnum.hasMoreElements())
		{
			TreePath path = (TreePath) nodeEnum.nextElement();
			if (path != null)
			{
				DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (curNode != null)
					lNodeList.add(curNode);
			}
		}

		return (DefaultMutableTreeNode[])lNodeList.toArray(new DefaultMutableTreeNode[lNodeList.size()]);
 	}
 	
 	public static TreePath[] getExpandedNodePaths (JTree tree)
 	{
 		ArrayList lNodeList = new ArrayList();
 		Enumeration nodeEnum = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
 	
 		while (nodeEnum != null && nodeEnum.hasMoreElements())
 		{
 			TreePath path = (TreePath) nodeEnum.nextElement();
 			
 			if (path != null)
 			{
 				lNodeList.add(path);
 			}
		}

		return (TreePath[])lNodeList.toArray(new TreePath[lNodeList.size()]);
 	}
	

	/**
	 * This method will take the tree and expand the given node.
	 * @param aNode.
	 */
	public static void expandNode (JTree tree, DefaultMutableTreeNode aNode)
	{
		if (aNode != null)
		{
			tree.expandPath(getTreeNodePath(aNode));
		}
	}

	/**
	 * This method will take the tree and expand each of the given nodes.
	 * @param aNodes.
	 */
	public static void expandNodes (JTree tree, DefaultMutableTreeNode[] aNodes)
	{
		for (int i = 0; i < aNodes.length; i++)
		{
			expandNode (tree, aNodes[i]);
		}
	}
	
 	/**
	 * Returns the User Object of a Node, or null if it is not a DefaultMutableTreeNode.
	 * @param obj
	 * @return
	 */
	public static Object getUserObjectForNode(Object obj)
	{
		Object UserObject = null;

		if (obj instanceof DefaultMutableTreeNode)
		{
			UserObject = ((DefaultMutableTreeNode) obj).getUserObject();
		}

		return UserObject;
	}
	
	/**
	 * Returns an array of nodes for the given tree paths.
	 * @param tree
	 * @param paths
	 * @return TreeNode[]. An array of tree nodes. An empty array if the passed in list is empty or null.
	 */
	public static TreeNode[] getNodes (JTree tree, TreePath[] paths)
	{
		ArrayList lNodes	= new ArrayList ();
		if (paths != null)
		{
			for (int i = 0; i < paths.length; i++)
			{
				TreePath path = paths [i];
				if (path != null)
				{
					lNodes.add(path.getLastPathComponent ());
				}
			}
		}

		// Each path must end in a TreeNode, or storing into the TreeNode array fails. Null paths
		// are skipped, and a null array gives an empty result.
		return (TreeNode[])lNodes.toArray(new TreeNode[lNodes.size()]);
	}
	
	public static Object[] getExtractionNodes(JTree tree, TreePath[] paths)
	{
		ArrayList lNodes = new ArrayList();
		
		if (paths != null)
		{
			for (int i = 0; i < paths.length; i++)
			{
				TreePath path = paths[i];
				if (path != null)
				{
					Object selectionObject = (path.getLastPathComponent()); 	
					lNodes.add(selectionObject);
				}
			}
		}
		
		// Unlike getNodes, this accepts nodes of any type.
		return lNodes.toArray(new Object []{});
	}

	public static TreePath[] getChildPaths (JTree tree)
	{
		TreePath path = TreeUtilities.getRootPath(tree);		
		return getChildPaths(path);
	}

	public static TreePath[] getChildPaths (TreePath aPath)
	{
		// Every node reached must be a TreeNode. Paths are rebuilt from parent links.
		TreeNode node = (TreeNode)aPath.getLastPathComponent();
		Vector childrenNodes = new Vector(node.getChildCount());
		
		if (node.getChildCount() > 0)
		{
			for (Enumeration e = node.children(); e.hasMoreElements(); )
			{
				TreeNode n = (TreeNode)e.nextElement();
				TreePath tp = getTreeNodePath(n);
	
				// Each child's descendants are added before the child itself, giving post-order
				// without the start node. Example: a root with children A (with A1, A2) and B
				// gives A1, A2, A, B.
				TreePath[] childPaths = getChildPaths(tp);
	
				childrenNodes.addAll(Arrays.asList(childPaths));
				childrenNodes.add(tp);	
			}
		}
		
		return (TreePath[])childrenNodes.toArray(new TreePath[childrenNodes.size()]);
	}
	
	public static Point getPopupDisplayLocation(JTree theTree)
	{
		TreePath[] selectedPaths = theTree.getSelectionPaths();
		Point anchorPoint = null;
		
		if (selectedPaths != null && selectedPaths.length > 0)
		{
			// Every visible selected row is tried. A later row whose corner lies inside replaces
			// the point found for an earlier one. The result is null when no corner of any visible
			// selected row lies inside.
			for(int i = 0; i < selectedPaths.length; i++)
			{					
				TreePath lastPath = selectedPaths[i];
			
				if (theTree.isVisible(lastPath))
				{				
					int row =theTree.getRowForPath (lastPath);
					Rectangle rect = theTree.getRowBounds (row); 
					
					Point topLeft		= new Point(rect.x, rect.y);
					Point bottomLeft   	= new Point(rect.x, (int)(rect.y + rect.getHeight() -1)); 
					Point topRight 	   	= new Point((int)(rect.x+rect.getWidth()), rect.y);
					Point bottomRight  	= new Point((int)(rect.x+rect.getWidth()) -1 ,(int)(rect.y + rect.getHeight()) -1); //Subtract 1 pixel others extend over viewport to the left
					
					// The conversion changes points in place. The copies are converted so that the
					// originals stay in tree coordinates for the return value.
					Point topLeftCopy 		= new Point (topLeft);						
					Point bottomLeftCopy 	= new Point (bottomLeft);
					Point topRightCopy 		= new Point (topRight);
					Point bottomRightCopy 	= new Point (bottomRight); 
					
					Rectangle treeViewPort = theTree.getBounds();
					JViewport  viewportParent = TreeUtilities.getViewPortParent(theTree);
				
					//Convert to share in same coord system as viewport.
					if (viewportParent != null)
					{
						treeViewPort = viewportParent.getBounds();
						convertPointToViewportCoordinates(topLeftCopy, theTree, viewportParent);
						convertPointToViewportCoordinates(bottomLeftCopy, theTree, viewportParent);
						convertPointToViewportCoordinates(topRightCopy, theTree, viewportParent);
						convertPointToViewportCoordinates(bottomRightCopy, theTree, viewportParent);
					}
					// The first corner found inside the viewport wins, tried in the order
					// bottom-right, bottom-left, top-right, top-left. Example for row bounds x=20,
					// y=40, width 100, height 18: bottom-right is (119, 57) and bottom-left is
					// (20, 57).
					if (treeViewPort.contains(bottomRightCopy))
					{
						anchorPoint = bottomRight;
					}
					else if (treeViewPort.contains(bottomLeftCopy))
					{
						anchorPoint = bottomLeft;
					}
					else if (treeViewPort.contains(topRightCopy))
					{
						anchorPoint = topRight;
					}
					else if (treeViewPort.contains(topLeftCopy))
					{
						anchorPoint = topLeft;
					}
				}
			}
		}

		return anchorPoint;
	}
	
	private static void convertPointToViewportCoordinates(Point aCoordinate, JTree theTree, JViewport theViewport)
	{
		// The conversion goes through screen coordinates, so it moves the point by the offset
		// between the tree and the viewport.
		SwingUtilities.convertPointToScreen(aCoordinate, theTree);		
		SwingUtilities.convertPointFromScreen (aCoordinate, theViewport);
	}
	
	public static JViewport getViewPortParent (JTree theTree)
	{
		Container t = theTree.getParent();
		JViewport viewportParent = null;
			
		// Only the immediate parent is checked. A tree that sits inside another container within a
		// scroll pane gives null.
		if (t instanceof JViewport)
		{
			viewportParent = (JViewport)t;
		}
		
		return viewportParent;
	}

	/**
	 * This method takes a point that is currently in terms of the viewport and returns a point relative 
	 * to the tree coordinates.
	 * @param aPoint. This is a point relative to the current viewport coordinates.
	 * @param theTree
	 * @return Point. The popup display position in tree coordinates. If there's no viewport then it returns the 
	 * same point as passed in.
	 */
	public static Point getDefaultPopupDisplayLocation (JTree theTree, Point aPoint)
	{
		JViewport  viewportParent = TreeUtilities.getViewPortParent(theTree);
	
		if (viewportParent != null)
		{
			// The caller's point is modified in place and returned.
			SwingUtilities.convertPointToScreen(aPoint, viewportParent);
			SwingUtilities.convertPointFromScreen (aPoint, theTree);
		}
		
		return aPoint;
	}
	
	/**
	 * Finds the previous row that contains the text that the user entered.
	 * 
	 * @param tree  The tree to search.
	 * @param textFilter The text to match.
	 * @param matchCase Tells us whether to do a case sensitive match.
	 * @param isPartOfWord Tells us if the text entered may be part of a word or must be
	 * 	    a whole word.
	 * @return int. The row containing the text. -1 if not found.
	 */
	public static int findPrevious(JTree tree, String textFilter, boolean matchCase, 
										 boolean isPartOfWord)
	{
	    // Start with the row before the selected one (or the last row if nothing
	    // is selected) and search up the tree. If nothing is found then wrap
	    // around and search up from the last row.
	    
	    TreePath treePath = tree.getSelectionPath();
	    int startingRow = -1;
	    
	    if (treePath != null)
	    {
	    	startingRow = tree.getRowForPath(treePath);
	    }
	    else
	    {
	    	// Start at the end since we're trying to find the previous node.
	    	startingRow = tree.getRowCount();
	    }
	    
	    startingRow--;
	    
	    int foundInRow = findNodePrevious (tree, textFilter, startingRow, matchCase,
											  isPartOfWord);
	    
	    if (foundInRow >= 0)
	    {
	    	tree.setSelectionRow(foundInRow);
	    	tree.scrollRowToVisible(foundInRow);
	    }
	    else if (startingRow + 1 < tree.getRowCount())
	    {
	    	foundInRow = findNodePrevious(tree, textFilter, tree.getRowCount()-1,
										  startingRow+1, matchCase,
										  isPartOfWord);
	    	
	    	if (foundInRow >= 0)
		    {
		    	tree.setSelectionRow(foundInRow);
		    	tree.scrollRowToVisible(foundInRow);
		    }
	    }
	   
	    return foundInRow;
	} 
	
	/** 
	 * Look through the tree for the given text and return the row if it exists.
	 * This method will only go backwards (up the tree).
	 * @param tree The tree to search.
	 * @param textFilter The text to search for.
	 * @param startingRow. The row to start looking at.
	 * @param matchCase Should it search in a case sensitive way
	 * @param isPartOfWord is the text entered part of a word or the
	 * 	whole word.
	 * @return int. The row containing the text. -1 if not found.
	 */
	private static int findNodePrevious(JTree tree, String textFilter, int startingRow, 
											 boolean matchCase, boolean isPartOfWord)
	{
		return findNodePrevious(tree, textFilter, startingRow, 0, matchCase, isPartOfWord);
	}
	 
	
	/**
	 * The generic version of findNodePrevious.
	 * @param tree. The tree to look through.
	 * @param textFilter.
	 * @param startingRow.
	 * @param lastRow.
	 * @param matchCase Should it search in a case sensitive way?
	 * @param isPartOfWord is the text entered part of a word or the
	 * 	whole word.
	 * @return int. The row containing the test. -1 if not found.
	 * 
	 */
	private static int findNodePrevious(JTree tree, String textFilter, int startingRow,
											 int lastRow, boolean matchCase, boolean isPartOfWord)
	{
		// We want to search from the current row up the tree.
		int foundInRow = -1;
		
		// Sanity check.
		if (textFilter == null || textFilter.length() <= 0)
		{
			return foundInRow;
		}			
			
		for (int row = startingRow; row >= lastRow; row--)
		{
			foundInRow = rowContainsText(tree, row, textFilter, matchCase, isPartOfWord);
			
			if (foundInRow >= 0)
			{
				break;
			}
		}
		return foundInRow;
	}
	

	/**
	 * Search for the text in the next lines of the tree.
	 * @param tree
	 * @param textFilter
	 * @param matchCase
	 * @param isPartOfWord
	 * @return the row containing the text. -1 if not found.
	 */
	public static int findNext(JTree tree, String textFilter, boolean matchCase, 
			 				   boolean isPartOfWord)
	{
		// Starting with the row after the selected one check if this tree contains the text. 
		// If the next row didn't contain the text then search for the
		// next row until we find text or until we get to the end (then go
		// back to search for it).
	
		TreePath treePath = tree.getSelectionPath();
		int startingRow = -1;
	
		if (treePath != null)
		{
			startingRow = tree.getRowForPath(treePath);
		}
		else
		{
			// Start at the top since nothing is selected.
			startingRow = -1;
		}
		
		startingRow++;
	
		int foundInRow = findNodeNext (tree, textFilter, startingRow, matchCase,
									   isPartOfWord);
	
		if (foundInRow >= 0)
		{
			tree.setSelectionRow(foundInRow);
			tree.scrollRowToVisible(foundInRow);
		}
		else if (startingRow - 1 > 0)
		{
			foundInRow = findNodeNext(tree, textFilter, 0, startingRow-1, 
									  matchCase, isPartOfWord);
	
			if (foundInRow >= 0)
			{
				tree.setSelectionRow(foundInRow);
				tree.scrollRowToVisible(foundInRow);
			}
		}
	
		return foundInRow;
	}

	//Look through the tree for the given text and return the row if it exists.
	private static int findNodeNext(JTree tree, String textFilter, int startingRow,
									boolean matchCase, boolean isPartOfWord)
	{
		return findNodeNext(tree, textFilter, startingRow, tree.getRowCount() - 1, matchCase, isPartOfWord );
	}
	
	/**
	 * The generic version of findNode.
	 * @return int. The row containing the test. -1 if not found.
	 */
	private static int findNodeNext(JTree tree, String textFilter, int startingRow, int lastRow, 
									boolean matchCase, boolean isPartOfWord)
	{
		//We want to search from 'startingRow' over the entire tree.
		int foundInRow = -1;

		//Sanity check.
		if (textFilter == null || textFilter.length() <= 0)
			return foundInRow;

		for (int row = startingRow; row <= lastRow; row++)
		{
			foundInRow = rowContainsText(tree, row, textFilter, matchCase, isPartOfWord);
	
			if (foundInRow >= 0)
			{
				break;
			}
		}
	
		return foundInRow;
	}

	/**
	 * Checks if the given row contains the text given.
	 * @param tree
	 * @param aRow
	 * @param textFilter
	 * @param matchCase
	 * @param isPartOfWord
	 * @return the row that this is found in. -1 if not found.
	 */
	private static int rowContainsText(JTree tree, int aRow, String textFilter, 
											  boolean matchCase, boolean isPartOfWord)
	{
		int result = -1;
		Object node = tree.getPathForRow(aRow).getLastPathComponent();
		
		TreeCellRenderer renderer = tree.getCellRenderer();
		
		// The row is rendered as unselected, expanded and unfocused, so the text compared is the
		// text the renderer shows. Renderers that return something other than a JComponent never
		// match.
		Component comp = renderer.getTreeCellRendererComponent(tree, node, false, true, tree.getModel().isLeaf (node), aRow, false);
		if (comp instanceof JComponent)
		{
			if (compareText(textFilter, getRendererText(comp), matchCase, isPartOfWord))
			{
				result = aRow;
			}
		}
		
		return result;
	}
	
	/**
	 * Compares the two strings and returns true if they are the same or if
	 * the first string is part of the second string. 
	 * 
	 * @param filterText The source text which we are looking for.
	 * @param nodeText The text that is represented at a node. We are looking
	 * 	to see if this text contains the filterText.
	 * @param matchCase If this is set to true then the text comparison
	 * 	will be done in a case sensitive way. Otherwise it will compare
	 * 	the two text strings ignoring case.
	 * @param isPartOfWord If this is set to false then we want to match to
	 * 	find the whole word - not just match if the text filter is found 
	 * 	somewhere in any part of the word.
	 * @return boolean true if the nodeText contains the filter text, otherwise
	 * 	it return false.
	 */
	private static boolean compareText(String filterText, String nodeText, 
									   boolean matchCase, boolean isPartOfWord)
	{
		boolean result = false;
		
		if (nodeText != null)
		{
			// Case-insensitive matching upper-cases both strings before searching.
			if (matchCase == false)
			{
				filterText = filterText.toUpperCase();
				nodeText = nodeText.toUpperCase();
			}
			
			if (nodeText.length() > 0)
			{
				int foundAtIndex = nodeText.indexOf(filterText);
				
				if (foundAtIndex >= 0)
				{
					result = true;
					
					// Whole-word mode only checks that the characters just before and just after
					// the match are not letters. Digits and punctuation count as boundaries.
					// Example: "cat" matches in "cat_1" but not in "cats" or "concat".
					if (isPartOfWord == false)
					{
						// One-character buffer, reused for the character before and the character
						// after the match.
						char[] previousCharacter = new char[1];
						
						if (foundAtIndex > 0)
						{
							nodeText.getChars(foundAtIndex-1, foundAtIndex, previousCharacter, 0);
							
							if (Character.isLetter(previousCharacter[0]) == true)
							{
								result = false;
							}
						}

						/* Now search forward to the next letter.
						 * And ensure that it is not a letter.
						 */
						if (result && foundAtIndex+filterText.length() < nodeText.length())
						{
							nodeText.getChars(foundAtIndex+filterText.length(), 
											  foundAtIndex+filterText.length()+1, 
											  previousCharacter, 0);
							
							if (Character.isLetter(previousCharacter[0]) == true)
							{
								/* We have found a letter so it is not the whole word. */
								result = false;
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	public static int findNextAllNodes (JTree tree, String textFilter, boolean matchCase, boolean isPartOfWord)
	{
		int startAt = 0;
		int idx = 0;
		boolean found = false;
		
		List lNodes	= new ArrayList();
		
		//We use the selection path and preserve this. 
		TreePath selPath = tree.getSelectionPath();
		
		if (selPath == null)
		{
			selPath = tree.getPathForRow (0);
		}
		
		int selRow = 0;
		
		if (selPath != null)
		{
			selRow = tree.getRowForPath (selPath);
		}
		
		// Row 0, or no row at all, starts the search before the first node, so every node
		// including the root is tested.
		if (selRow == 0)
		{
			// These searches walk the model in pre-order rather than the visible rows, so they
			// also find nodes under collapsed parents. scrollPathToVisible then expands the
			// parents to show the match. The returned index is a position in that pre-order list,
			// not a row.
			lNodes	= getChildrenFromNodePreOrder(tree.getModel(), tree.getModel().getRoot());	
			startAt = -1;
		}
		else
		{
			// The selected node's pre-order index. When it is not found the result is 0, the same
			// as the root.
			startAt = getChildrenFromNodePreOrderCompare (tree.getModel(), tree.getModel().getRoot(),
													 	  selPath.getLastPathComponent(), lNodes);
		}		
		
		TreeCellRenderer renderer = tree.getCellRenderer();
		Component comp = null;					    	
		int selectedAt = startAt;
		
		//First search through past the currently selected row.
		for (int j = startAt + 1; (j < lNodes.size()); j++)
		{
			// The renderer is called with the pre-order index in the row argument.
			comp = renderer.getTreeCellRendererComponent(tree, lNodes.get(j), false, true, tree.getModel().isLeaf(lNodes.get(j)), j, false);
			if (comp instanceof JComponent)
			{
				if (compareText(textFilter, getRendererText(comp), matchCase, isPartOfWord))
				{
					found = true;
					selectedAt = j;
					break;
				}			
			}
		}
		
		//Now search from the top back to the selected row.
		if (!found)
		{
			if (startAt > 0)
			{
				for (int j = 0; (j < startAt); j++)
				{
					comp = renderer.getTreeCellRendererComponent(tree, lNodes.get(j), false, true, tree.getModel().isLeaf(lNodes.get(j)), j, false);
					if (comp instanceof JComponent)
					{
						if (compareText(textFilter, getRendererText(comp), matchCase, isPartOfWord))
						{
							found = true;
							selectedAt = j;
							break;
						}			
					}
				}
			}
		}
		
		if (found)
		{
			Object selected = lNodes.get(selectedAt);
					
			selPath = getPath(tree.getModel(), selected);				
			
			tree.setSelectionPath(selPath);
			tree.scrollPathToVisible(selPath);
					
			idx = selectedAt;
		}
		else
		{
			idx = -1;
		}
		
		return idx;
	}
	
	public static int findPreviousAllNodes (JTree tree, String textFilter, boolean matchCase, boolean isPartOfWord)
	{
		int startAt = 0;
		int idx = 0;
		boolean found		= false;
		
		List lNodes	= new ArrayList();
		
		//We use the selection path and preserve this. 
		TreePath selPath = tree.getSelectionPath();
		
		if (selPath == null)
		{
			selPath = tree.getPathForRow (0);
		}
		
		int selRow = 0;
		
		if (selPath != null)
		{
			selRow = tree.getRowForPath (selPath);
		}
		
		if (selRow == 0)
		{
			lNodes	= getChildrenFromNodePreOrder(tree.getModel(), tree.getModel().getRoot());	
			// With row 0 or no selection, the backward scan starts after the last node, so every
			// node is tested.
			startAt = lNodes.size ();
		}
		else
		{
			startAt = getChildrenFromNodePreOrderCompare (tree.getModel(), tree.getModel().getRoot(),
													 	  selPath.getLastPathComponent(), lNodes);
		}		
		
		TreeCellRenderer renderer = tree.getCellRenderer();				    	
		Component comp = null;
		
		int selectedAt = startAt;
		
		//First search from the selected row back to the top.
		for (int j = startAt - 1; (j >= 0); j--)
		{
			comp = renderer.getTreeCellRendererComponent(tree, lNodes.get(j), false, true, tree.getModel().isLeaf(lNodes.get(j)), j, false);
			if (comp instanceof JComponent)
			{
				if (compareText(textFilter, getRendererText(comp), matchCase, isPartOfWord))
				{
					selectedAt = j;
					found = true;
					break;
				}			
			}
		}
		
		//Now search from the bottom back to the selected row.
		if (!found)
		{
			// The second pass runs from the last node down to the selected node, which is
			// included.
			if (startAt > 0)
			{
				for (int i = lNodes.size () - 1; (i >= startAt); i--)
				{
					comp = renderer.getTreeCellRendererComponent(tree, lNodes.get(i), false, true, tree.getModel().isLeaf(lNodes.get(i)), i, false);
					if (comp instanceof JComponent)
					{
						if (compareText(textFilter, getRendererText(comp), matchCase, isPartOfWord))
						{
							found = true;
							selectedAt = i;
							break;
						}			
					}
				}
			}
		}
		
		if (found)
		{
			Object selected = lNodes.get(selectedAt);
				
			selPath = getPath(tree.getModel(), selected);				
		
			tree.setSelectionPath(selPath);
			tree.scrollPathToVisible(selPath);				
		
			idx = selectedAt;			
		}
		else
		{
			idx = -1;
		}
		
		return idx;
	}
	
	private static String getRendererText(Component comp)
	{
		if (comp instanceof JLabel)
		{
			return ((JLabel)comp).getText();
		}
		// For components other than JLabel the comparison uses toString().
		return comp.toString();
	}
	
	public static String getStringRepresentation2 (JTree tree)
	{
		StringBuffer textRepresentation = new StringBuffer ();	        
        TreePath[] selectedPaths = tree.getSelectionPaths();
		
		for (int j = 0; selectedPaths != null && j < selectedPaths.length; j++)
		{
			TreePath aPath = selectedPaths[j];
			Object s = aPath.getLastPathComponent ();
						
			TreeCellRenderer renderer = tree.getCellRenderer();
			int row = tree.getRowForPath(aPath);
			Component comp = renderer.getTreeCellRendererComponent(tree, s, false, true, tree.getModel().isLeaf(s), row, false);
			if (comp instanceof JComponent)
			{
				String strValue = getRendererText(comp);
				textRepresentation.append(strValue);
		    	textRepresentation.append('\n');
			}
		}
        
		return textRepresentation.toString();
	}
	
	private static String getStringRepresentation (JTree tree)
	{
		StringBuffer textRepresentation = new StringBuffer ();
        
	        int c = tree.getRowCount ();
	        
	        // Rows are taken in display order, unlike getStringRepresentation2, which follows the
	        // order of the selection paths and adds no indent.
	        for (int i = 0; i < c; i++)
	        {
	        	TreePath path = tree.getPathForRow (i);
	        	if (tree.isRowSelected(i))
	        	{
	        		TreeNode node = (TreeNode)path.getLastPathComponent();
			        TreeCellRenderer renderer = tree.getCellRenderer();
					Component comp = renderer.getTreeCellRendererComponent(tree, node, false, true, tree.getModel().isLeaf (node), i, false);
			        if (comp instanceof JComponent)
			        {
			        	String strValue = getRendererText(comp);
			        	String indent = getIndent(tree, node);
			        	textRepresentation.append(indent);
			        	textRepresentation.append(strValue);
			        	textRepresentation.append('\n');
			        }        		
	        	}			
	        }        	

		return textRepresentation.toString();
	}

	private static int getMinLevelIndent(JTree theTree)
	{
		// This needs a non-empty selection. The result is the path length of the shallowest
		// selected node.
		TreePath[] paths = theTree.getSelectionPaths ();
		int min = Integer.MAX_VALUE;
		
		for (int i = 0; i < paths.length; i++)
        {
        	min = Math.min(min, paths [i].getPathCount());
        }
        
        return min;
	}
    
	/**
	 * Method getIndent.
	 * Returns an indent as a string. This indent depends on the level of the node in the tree.
	 * @param theNode
	 * @return String
	 */
	protected static String getIndent(JTree tree, TreeNode theNode)
	{
		StringBuffer out	= new StringBuffer ();
		Object[] parents	= pathToRoot (tree, theNode, 0); //Gets the path to here.
		int min 			= getMinLevelIndent (tree);
			
		//Now process these parent nodes and add indent.	
		for (int i = min; i < parents.length; i++)
		{
			if (tree.isVisible(getTreeNodePath (theNode)))
				out.append ('\t');
		}
		
		return out.toString();
	}
	
	/**
	 * Method setSelectedNodes.
	 * This will set nodes in the tree as selected for each of the objects in the passed in array.
	 * @param theTree
	 * @param toSelect
	 */
	public static void setSelectedNodes(JTree theTree, Object[] toSelect)
	{
		// A null or empty array leaves the selection unchanged. Otherwise the new paths replace
		// it, and each element must be a TreeNode.
		if (toSelect != null && toSelect.length > 0)
		{
			TreePath[] paths = new TreePath[toSelect.length];
			
			for (int i = 0; i < toSelect.length; i++)
			{
				Object node = toSelect[i];				
				
				paths[i] =  getPath (theTree.getModel(), node);				
			}
			
			theTree.setSelectionPaths (paths);
		}
	}

    /**
     * Sort a tree. Each level will be sorted.
     * @param node The root node to sort below.
	 * @param COMPARATOR The sort order is defined by this Comparator.
     */
    public static void sortTreeLevels(DefaultMutableTreeNode node, Comparator COMPARATOR)
    {
		sortTreeLevelsImp(node, COMPARATOR);
    }
    
    /**
     * Sort each level.
     * @param node
     * @param COMPARATOR
     */
    private static void sortTreeLevelsImp(DefaultMutableTreeNode node, Comparator COMPARATOR) 
    {
		ArrayList v = new ArrayList(node.getChildCount());
		
		for (Enumeration list = node.children(); list.hasMoreElements(); )
			v.add(list.nextElement());
		// The children are copied out first because removeAllChildren and add both change the list
		// that children() enumerates.
		node.removeAllChildren();
		
		if (v.size() == 0)
        {
            return;
        }
        
		// Collections.sort is stable, so children that compare equal keep their order. The
		// comparator receives DefaultMutableTreeNode objects, and every child must be one.
		Collections.sort(v, COMPARATOR);
		
		for (Iterator i = v.iterator(); i.hasNext(); )
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)i.next();
			sortTreeLevelsImp(n, COMPARATOR);
			// The nodes are changed directly and no TreeModel event is fired here, so a tree that
			// shows them needs its model told of the structure change.
			node.add(n);
		}
    }
    
    /**
     * This is to check if all the array of TreeNodes (aTreeNodes) are the _children_ of aNode.
     * @param aNode
     * @param aTreeNodes
     * @return
     */
    public static boolean areAllChildren(TreeNode aNode, TreeNode[] aTreeNodes)
    {
    	boolean result = true;
    	
    	for (int i=0; i<aTreeNodes.length; i++)
    	{
    		TreeNode parentNode = aTreeNodes[i].getParent();
    		
    		//If the parent node is null then we are retrieving all the nodes and aren't interested in their
    		//parent nodes.
    		if ((parentNode != null) &&  (parentNode != aNode))
    		{
    			result = false;
    			break;
    		}
    	}    	
    	
    	return result;
    }

    
}
