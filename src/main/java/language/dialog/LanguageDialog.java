/*
 * Shows a dialog that lists languages in a RecyclerView, with a search box that narrows the list
 * and a close button. initView finds the three views and creates the adapter holding the whole
 * list. initListener then wires the close button, item clicks and query changes to that adapter,
 * so it must run after initView. Typing filters by name through filterLanguages, clearing the
 * query restores the full list, and submitting hides the keyboard. Picking an item stamps it with
 * languageType, passes it to the base dialog's callback and dismisses the dialog.
 */
package language.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.R;
import com.lib.wd.bean.LanguageBean;
import com.lib.wd.util.DividerItemDecoration;
import com.lib.wd.util.log.KLog;

import java.util.ArrayList;
import java.util.List;

import adapter.LanguageAdapter;

import base.BaseDialog;

import language.Language;

/**
 * Describe:多语言下拉框
 */
public final class LanguageDialog extends BaseDialog {
    /**
     * Full, unfiltered source list; filtering builds new lists from it and never changes it.
     */
    public List<? extends Language> languages;
    public LanguageAdapter adapter;
    /**
     * Stamped onto each chosen LanguageBean before it is passed on; starts at 1 until
     * setLanguageType changes it.
     */
    public int languageType;
    public RecyclerView recyclerView;
    public ImageView closeButton;
    public SearchView searchView;

    /**
     * @param list 只展示1个语言则list中只需要传1个语言即可
     */
    public LanguageDialog(List<? extends Language> list) {
        languages = list;
        languageType = 1;
    }

    /**
     * Keeps every language whose name contains the query as a case-sensitive substring, so "ng"
     * matches "English" but "eng" does not. The result is shown only once the adapter exists.
     */
    public void filterLanguages(String query) {
        List<Language> filteredList = new ArrayList<>();
        for (Language language : languages) {
            // 获取语言名称，判断是否包含搜索关键字
            String languageName = language.getName();
            if (languageName.contains(query)) {
                filteredList.add(language);
            }
        }
        if (adapter != null) {
            adapter.setData(filteredList);
        }
    }

    @Override
    public void initView() {
        View contentView = getRootView();
        // Without a content view all three views stay null, so initView sets up nothing and
        // initListener registers no listeners.
        recyclerView = contentView == null ? null : contentView.findViewById(R.id.rv_languages);
        contentView = getRootView();
        closeButton = contentView == null ? null : contentView.findViewById(R.id.iv_close);
        contentView = getRootView();
        searchView = contentView == null ? null : contentView.findViewById(R.id.sv_search);
        if (recyclerView != null) {
            //添加分割线
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                    1, R.color.recyclerview_item_split));
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Created only here, so the list and search listeners take effect only if initListener
            // runs after initView.
            adapter = new LanguageAdapter();
            recyclerView.setAdapter(adapter);
            if (adapter != null) {
                // The adapter starts with the complete list, which is what a cleared search shows
                // again.
                adapter.setData(languages);
            }
            KLog.INSTANCE.d("jdoe", "dialog_initView");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_languages;
    }

    @Override
    public void initListener() {
        // 关闭按钮点击监听
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> {
                Tracker.onClick(v);
                dismiss();
            });
        }
        // 列表选中事件监听
        if (adapter != null) {
            // Items that are not LanguageBean instances are replaced by a new LanguageBean for
            // Language.CHINESE with 0, so the callback always gets a non-null bean.
            adapter.setOnItemClickListener(itemEntity -> {
                LanguageBean languageBean = null;
                if (itemEntity instanceof LanguageBean) {
                    languageBean = ((LanguageBean) itemEntity);
                    languageBean.setType(languageType);
                }
                getCallback().invoke(languageBean == null ? new LanguageBean(
                        Language.CHINESE, 0) : languageBean);
                dismiss();
            });
        }
        // 搜索框文本改变监听
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // A cleared or null query shows the whole list again without running the
                    // filter loop.
                    if (TextUtils.isEmpty(newText)) {
                        if (adapter != null) {
                            adapter.setData(getLanguages());
                        }
                        return true;
                    }
                    filterLanguages(newText);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    hideKeyboard();
                    // Returning false leaves the SearchView to its default submit handling once
                    // the keyboard is hidden.
                    return false;
                }

            });
        }
    }

    public void hideKeyboard() {
        // Without a host activity or input service nothing happens; with no search view, a null
        // window token is passed.
        Activity activity = getActivity();
        InputMethodManager imm = (InputMethodManager) (activity == null ? null
                : activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView == null ? null : searchView.getWindowToken(), 0);
        }
    }

    @Override
    public void clearViewCache() {
    }

    @SuppressWarnings("unchecked")
    public List<Language> getLanguages() {
        // Unchecked view of the wildcard list as List<Language>, so the adapter can take the full
        // list.
        return (List<Language>) languages;
    }

    //语言类型
    public void setLanguageType(int type) {
        this.languageType = type;
    }
}
