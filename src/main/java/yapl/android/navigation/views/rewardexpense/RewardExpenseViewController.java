/*
 * Shows a reward summary screen: a list of merchant expenses framed by an inflated header and
 * footer, plus a trophy image loaded from app assets. onViewCreated finds the list, header and
 * footer views and then runs the base setup. Later, setViewModel sends the "data" key to
 * updateData, which fills the texts and rebuilds the list adapter, or sends the "showError" key to
 * showError, which reveals an error layout. updateData writes to views found in onViewCreated, so
 * data must arrive after the view exists.
 */
package yapl.android.navigation.views.rewardexpense;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.image.ImageUtils;
import yapl.android.misc.YaplFileManager;
import yapl.android.navigation.views.BaseViewController;

public class RewardExpenseViewController extends BaseViewController {

    @Override
    public String getName() {
        return "RewardExpenseView";
    }

    @Override
    public int getLayoutResource() {
        return R.layout.reward_expense_list;
    }

    private TextView rewardTitle;
    private TextView tableHeader;
    private TextView tableFooter;
    private ListView rewardList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        rewardList = view.findViewById(R.id.rewardList);

        View header = inflater.inflate(R.layout.reward_expense_header, null);
        // The header and footer are attached here, before updateData sets any adapter, because
        // older Android ListView versions only accepted headers and footers before setAdapter.
        rewardList.addHeaderView(header);

        rewardTitle = view.findViewById(R.id.rewardAmount);
        tableHeader = view.findViewById(R.id.tableHeader);

        ImageView imageView = view.findViewById(R.id.rewardHeaderImage);
        // The trophy path is turned into a URI and then into an asset path, so the bitmap is read
        // from bundled assets rather than from storage.
        Uri uri = YaplFileManager.getUriWithPath("app/img/rewards/reward_trophy.png");
        String rewardIconPath = YaplFileManager.getAssetPathFromUri(uri);
        imageView.setImageBitmap(ImageUtils.getBitmapFromAssetPath(rewardIconPath));

        View footer = inflater.inflate(R.layout.reward_expense_footer, null);
        rewardList.addFooterView(footer);

        tableFooter = view.findViewById(R.id.tableFooter);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean setViewModel(Map<String, Object> viewModel) {
        // The base class gets the first chance at the model. The keys are then checked in order,
        // so a model holding both "data" and "showError" only applies the data.
        if (super.setViewModel(viewModel)) {
            // Handled by BaseView model.
            return true;
        } else if (viewModel.containsKey("data")) {
            updateData((Map<String, Object>) viewModel.get("data"));
        } else if (viewModel.containsKey("showError")) {
            showError();
        } else {
            // Unable to handle property.
            return false;
        }
        return true;
    }

    private void updateData(Map<String, Object> viewModel){
        // rewardAmount, header and footer must all be present, since toString on a missing value
        // throws NullPointerException.
        rewardTitle.setText(viewModel.get("rewardAmount").toString());
        tableHeader.setText(viewModel.get("header").toString());
        tableFooter.setText(viewModel.get("footer").toString());

        List<String> merchantNames =  (List<String>) viewModel.get("merchantNames");
        List<String> expenseAmounts =  (List<String>) viewModel.get("expenseAmounts");
        List<String> path = (List<String>) viewModel.get("imagePaths");

        ArrayList<RewardExpenseSummary> arrayOfExpenses = new ArrayList<RewardExpenseSummary>();

        // The loop length comes from merchantNames alone. With 3 merchants, the amount and path
        // lists each need at least 3 entries or get(i) throws, and any extra entries are ignored.
        for (int i = 0; i < merchantNames.size(); i++) {
            RewardExpenseSummary newExpense = new RewardExpenseSummary(merchantNames.get(i), expenseAmounts.get(i), path.get(i));
            arrayOfExpenses.add(newExpense);
        }

        // A new adapter is built on every update, so the previous rows are replaced entirely
        // rather than merged.
        RewardListAdapter adapter = new RewardListAdapter(getContext(), arrayOfExpenses);

        rewardList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void showError() {
        // getView is null before the view is created or after it is destroyed, and in that case
        // the error request is dropped.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
    }
}
