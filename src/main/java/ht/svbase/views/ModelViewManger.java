/*
 * Keeps the model views of one SView: a list sorted by view type that the native layer loads and
 * saves, plus a separate ID-indexed list that callers fill directly. Loading reads a folder into
 * the native view, deletes and clears the Java list, then passes this manager to
 * ViewNatives.GetModelAllViews. Afterwards the default view is found, or created from the current
 * scene, and made current. Only one view is current at a time: switching hides the old view before
 * showing the new one. Most operations are no-ops until loadFromFile enables model views from the
 * SView parameters.
 */
package ht.svbase.views;

import android.content.res.Resources;

import ht.svbase.model.SFileInfo;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class ModelViewManger
{
    private SModelView          currentModelView;
    /**
     * Set only by loadFromFile, so create and GetDefaultModelView return null before a load has
     * enabled model views.
     */
    private boolean             useModelView = false;
    /**
     * Independent of modelViewList; only setModleViews, the removeView overloads and clearViewList
     * change it.
     */
    private List<SModelView>    viewArray    = new Vector<SModelView>();
    private List<SModelView>    modelViewList;
    private SView               sView;
    Comparator<SModelView>      viewComparator;

    public ModelViewManger(SView aSView)
    {
        modelViewList = new ArrayList<SModelView>();
        // Orders views by ascending type value, and views of equal type compare as 0. Because
        // Collections.sort is stable, views of the same type keep their insertion order; a type
        // with value 1 sorts before one with value 3 (1 - 3 = -2).
        viewComparator = new Comparator<SModelView>()
        {

            @Override
            public int compare(SModelView m1, SModelView m2)
            {
                int res = 0;
                if (m1.getViewType() != m2.getViewType())
                    res = m1.getViewType().getValue() - m2.getViewType().getValue();
                return res;
            }

        };
        setSView(aSView);

    }

    public SModelView create(int viewType, String aName)
    {
        SModelView view = null;
        // With model views disabled this returns null, so callers must handle a null result.
        if (useModelView)
        {
            view = new SModelView(viewType, aName);
            view.setsView(getSView());
            view.create();
        }
        return view;
    }

    public SModelView createByXmlStr(int viewType, String aName, String aViewStr)
    {
        // Unlike create, this builds the view regardless of useModelView.
        SModelView view = new SModelView(viewType, aName);
        view.setsView(getSView());
        view.createByXmlStr(aViewStr);
        return view;
    }

    public void add(SModelView aView)
    {
        if (aView == null)
            return;

        // Duplicates, judged by equals, are ignored, so a view is never listed twice.
        if (modelViewList.contains(aView))
            return;
        aView.setsView(getSView());
        modelViewList.add(aView);

        // Re-sorts after every insertion so the list stays grouped by type.
        Collections.sort(modelViewList, viewComparator);

    }

    public void delete(SModelView aView)
    {
        if (aView == null)
            return;

        if (!modelViewList.contains(aView))
            return;

        // The default and original views cannot be deleted
        if (this.GetDefaultModelView() == aView || aView.getViewType() == SModelViewType.OrignalView)
        {
            Resources res = UIHelper.getDefaultContext().getResources();
            String text = res.getString(ResUtil.getStringId(UIHelper.getDefaultContext(),
                    "defaultViewDeleteTip"));
            UIHelper.showMessage(text);
            return;
        }
        modelViewList.remove(aView);
        // Removes the view from the list before resetting the current view, so the deleted view
        // cannot be chosen again. GetDefaultModelView may create a new default view at this point.
        setCurrentModelView(this.GetDefaultModelView());
        aView.delete();
    }

    public void clearDefaultModelView()
    {

        for (SModelView view : modelViewList)
        {
            if (view.getViewType() == SModelViewType.DefaultView)
            {
                view.delete();
                modelViewList.remove(view);
                // Breaking right after the removal stops the for-each iterator from advancing over
                // the changed list.
                break;
            }
        }
        // Called for its side effect: when model views are enabled, this creates and adds a fresh
        // default view from the current scene.
        GetDefaultModelView();

    }

    public void loadFromFile(String folder)
    {
        useModelView = sView.getParameters().isUseModelView();
        if (useModelView && sView.getRootModel() != null)
        {
            // Native views are loaded first; the Java list is then emptied so the following fetch
            // does not leave stale entries beside the new ones.
            ViewNatives.LoadAllViewFromXML(folder, this.sView.getNativeViewID());
            this.clear();
            ViewNatives.GetModelAllViews(this, this.sView.getNativeViewID());
            // Makes the default view current, creating it from the current scene if the file had
            // none.
            setCurrentModelView(GetDefaultModelView());
        }
    }

    public void loadFromFile()
    {
    	SFileInfo finfo = sView.getFileInfo();
        String folder = finfo.GetModelViewsPath();
        loadFromFile(folder);
    }

    public void setModleViews(List<SModelView> aViewArray)
    {
        this.viewArray.clear();
        this.viewArray.addAll(aViewArray);
    }

    public void clearViewList()
    {
        this.viewArray.clear();
    }

    public void removeView(int aViewID)
    {
        for (SModelView view : viewArray)
        {
            if (view.getID() == aViewID)
            {
                viewArray.remove(view);
                // As in clearDefaultModelView, the loop exits at once after removing from the list
                // it is iterating. Only the first view with a matching ID is removed.
                break;
            }
        }
    }

    public void removeView(SModelView aView)
    {
        if (aView != null)
            this.removeView(aView.getID());
    }

    public SModelView getView(int aViewID)
    {
        SModelView view = null;
        for (SModelView fv : viewArray)
        {
            if (fv.getID() == aViewID)
            {
                view = fv;
                break;
            }
        }
        return view;
    }

    public List<SModelView> getViews()
    {
        return viewArray;
    }

    public SView getSView()
    {
        return sView;
    }

    public void setSView(SView aSView)
    {
        sView = aSView;
    }

    public List<SModelView> getModelViewList()
    {
        return modelViewList;
    }

    public void setModelViewList(List<SModelView> aModelViewList)
    {
        // The list is replaced by reference, and later adds will sort the caller's list in place.
        modelViewList = aModelViewList;
    }

    // Finds the default view, creating and adding one if none exists
    private SModelView GetDefaultModelView()
    {
        SModelView defaultModleView = null;
        if (useModelView)
        {
            for (SModelView _defaultModleView : modelViewList)
            {
                if (_defaultModleView.getViewType() == SModelViewType.DefaultView)
                {
                    defaultModleView = _defaultModleView;
                    break;
                }
            }

            if (defaultModleView == null)
            {
                defaultModleView = CreateDefaultView();
                // add attaches the SView and re-sorts, so the new default view takes its position
                // by type.
                add(defaultModleView);
            }
        }
        return defaultModleView;
    }

    private SModelView CreateDefaultView()
    {
        SModelView retDefaultView = new SModelView();
        String viewName = this.getSView().getContext()
                .getString(ResUtil.getStringId(this.getSView().getContext(), "defaultview"));

        retDefaultView.setName(viewName);
        retDefaultView.setViewType(SModelViewType.DefaultView);
        // The ID comes from the native layer, which stores the current scene as the default view.
        int viewID = ViewNatives.SaveDefaultModelViewByCurrentScene(this.sView.getNativeViewID());
        retDefaultView.setId(viewID);
        return retDefaultView;
    }

    public void setCurrentModelView(SModelView aModelView)
    {
        // Passing the already-current view does nothing, so that view is not hidden and shown
        // again.
        if (aModelView == currentModelView)
        {
            return;
        }
        if (currentModelView != null)
        {
            currentModelView.setsView(getSView());
            // The old view is hidden before the new one is shown, so at most one view is visible.
            currentModelView.hide();
            currentModelView = null;
        }

        if (aModelView != null)
        {
            currentModelView = aModelView;
            currentModelView.setsView(getSView());
            currentModelView.show();

        }

    }

    public SModelView getCurrentModelView()
    {
        return currentModelView;
    }

    public void saveToFile()
    {
        if (useModelView)
        {
            if (sView.getRootModel() != null)
            {
                // The current scene is stored as the default view before the user views are
                // written out, so the saved default reflects what is on screen.
                ViewNatives.SaveDefaultModelViewByCurrentScene(this.sView.getNativeViewID());
                SFileInfo info = new SFileInfo(sView.getModelFile());
                // The folder is derived from the model file path, the same kind of path that
                // loadFromFile() reads from.
                String folderName = info.GetModelViewsPath();
                ViewNatives.SaveAllUserViews(folderName, this.sView.getNativeViewID());
                Log.Err("saving defaultView ok..");
            }
            else
            {
            	Log.Err("saving defaultView error,model did not open..");
            }
        }

    }

    public void clear()
    {
        // The current view is cleared first, so no deleted view remains current.
        setCurrentModelView(null);
        for (SModelView aView : modelViewList)
        {
            aView.delete();
        }
        modelViewList.clear();
    }
}
