/*
 * Lists a checklist's groups in a RecyclerView and offers a button that asks the server to
 * validate the checklist. onAttach binds the host, and onCreateView finds the list and the button.
 * onStart builds a new ChecklistAdapter on each start from the BUNDLE_CHECKLIST_GROUPS argument,
 * with this fragment as its listener. onResume sets the button's state from the completed and
 * frozen flags.
 */
package checklist.anim;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;

import analytics.Analytics;
import app.checklist.ui.ChecklistAdapter;
import app.checklist.ui.ChecklistListListener;
import app.checklist.ui.ChecklistPresenter;
import app.checklist.ui.ResponseCallback;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

public final class ChecklistListFragment
  extends Fragment
  implements View.OnClickListener, ChecklistListListener
{
  /**
   * Set in onAttach and cleared in onDetach. onClick checks it for null and casts it to
   * ChecklistActivity.
   */
  public ChecklistHost2 host;
  public RecyclerView groupList;
  public ChecklistAdapter adapter;
  public Button validButton;
  
  public ChecklistListFragment() {}
  
  @Override
  public final void onAttach(Context context)
  {
    super.onAttach(context);
    try {
      // The context must implement ChecklistHost2; otherwise the exception is logged and rethrown.
      host = ((ChecklistHost2)context);
    }
    catch (ClassCastException e) {
      ClassCastException cce = new ClassCastException(context.toString() + " must implement " + ChecklistHost2.class.getName());
      Analytics.logException(cce);
      throw cce;
    }
  }
  
  @Override
  public final void onClick(View view)
  {
    if ((view.getId() == R.id.fragment_checklist_valid_button) && 
      (host != null)) {
      ChecklistActivity activity = (ChecklistActivity)host;
      // The validating dialog is shown before the request is sent.
      activity.validatingDialog.show();
      ChecklistPresenter presenter = (ChecklistPresenter)activity.presenter;
      NetworkRequest request = new NetworkRequest(ApiEndpoint.VALID_CHECKLIST);
      // Unlike the detail screen's requests, this one is stored as the presenter's syncRequest and
      // is answered through ResponseCallback mode 2.
      presenter.syncRequest = request;
      request.resultListener = presenter;
      request.callback = new ResponseCallback(presenter, 2);
      request.execute();
    }
  }
  
  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
    View view = layoutInflater.inflate(R.layout.fragment_checklist_list, container, false);
    
    groupList = ((RecyclerView)view.findViewById(R.id.fragment_checklist_group_list));
    // The list is laid out vertically; its adapter is set later, in onStart.
    groupList.setLayoutManager(new LinearLayoutManager(getActivity()));
    
    validButton = ((Button)view.findViewById(R.id.fragment_checklist_valid_button));
    validButton.setOnClickListener(this);
    
    return view;
  }
  
  @Override
  public final void onDetach()
  {
    host = null;
    super.onDetach();
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    
    boolean isCompleted = getArguments().getBoolean("BUNDLE_CHECKLIST_IS_COMPLETED");
    boolean isFrozen = getArguments().getBoolean("BUNDLE_CHECKLIST_IS_FROZEN");
    // Frozen takes precedence and hides the button. Otherwise the button is enabled
    // only when completed. Missing keys read as false.
    if (isFrozen) {
      validButton.setVisibility(View.GONE);
    } else if (isCompleted) {
      validButton.setEnabled(true);
    } else {
      validButton.setEnabled(false);
    }
  }
  
  @Override
  public final void onStart() {
    super.onStart();
    
    Bundle args = getArguments();
    ArrayList groups = args.getParcelableArrayList("BUNDLE_CHECKLIST_GROUPS");
    // The adapter takes the groups list from the arguments as its items.
    ChecklistAdapter newAdapter = new ChecklistAdapter();
    newAdapter.items = groups;
    newAdapter.listener = this;
    adapter = newAdapter;
    groupList.setAdapter(newAdapter);
  }
  
  /**
   * The int argument is not used.
   */
  public ChecklistListFragment(int ignored) {}
}
