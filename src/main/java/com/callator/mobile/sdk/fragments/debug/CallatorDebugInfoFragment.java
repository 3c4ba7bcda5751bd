/*
 * Debug screen driven by a presenter. onViewCreated wires the Get ad and Send report buttons and
 * then creates CallatorCallatorDebugInfoPresenter with this fragment as its view. The presenter
 * pushes a CallatorDebugInfoModel into updateView, which copies each model string into its
 * TextView and shows or hides the Get ad button. The fragment keeps no state of its own besides
 * the presenter.
 */
package com.callator.mobile.sdk.fragments.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.model.debug.CallatorDebugInfoModel;
import com.callator.mobile.sdk.presenters.debug.CallatorCallatorDebugInfoPresenter;
import com.callator.mobile.sdk.views.debug.ICallatorDebugInfoPresenter;
import com.callator.mobile.sdk.views.debug.ICallatorDebugInfoView;
import com.callator.sdk.R;

/**
 * The SDK's debug screen: its state and the device's, a Get ad button and a Send report button.
 */
public class CallatorDebugInfoFragment extends Fragment implements ICallatorDebugInfoView {

    /**
     * Assigned at the end of onViewCreated; the report listener reads it only at click time, by
     * which point it is set.
     */
    private ICallatorDebugInfoPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.callator_debug_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.callator_debug_get_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to CallatorService and skips the presenter.
                CallatorService.viewAd(requireActivity());
            }
        });
        view.findViewById(R.id.callator_debug_send_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendRapport();
            }
        });
        // The presenter is built after the listeners are in place and receives this fragment as
        // the view it updates.
        presenter = new CallatorCallatorDebugInfoPresenter(requireContext(), this);
    }

    /**
     * Uses requireView, so updateView must only be called while the fragment's view exists.
     */
    private void setText(int id, String text) {
        ((TextView) requireView().findViewById(id)).setText(text);
    }

    @Override
    public void updateView(CallatorDebugInfoModel model) {
        setText(R.id.callator_debug_account_status, model.getAccountStatus());
        setText(R.id.callator_debug_is_opt_out, model.getIsOptOut());
        setText(R.id.callator_debug_subscriber_id, model.getSubId());
        setText(R.id.callator_debug_subscriber_uuid, model.getSubUuid());
        setText(R.id.callator_debug_app_uuid, model.getAppUuId());
        setText(R.id.callator_debug_endpoint, model.getEndPoint());
        setText(R.id.callator_debug_count_ads, model.getCountAds());
        setText(R.id.callator_debug_count_ads_deferred, model.getDeferredCampaignNumber());
        setText(R.id.callator_debug_count_ads_deferred_ids, model.getDeferredCampaignIds());
        setText(R.id.callator_debug_device_info_brand, model.getDeviceBrand());
        setText(R.id.callator_debug_device_info_model, model.getDeviceModel());
        setText(R.id.callator_debug_device_info_os_ver, model.getDeviceOs());
        setText(R.id.callator_debug_device_info_sdk, model.getCallatorSDK());
        setText(R.id.callator_debug_device_info_client, model.getClientVersion());
        setText(R.id.callator_debug_screen_info, model.getScreenInfo());
        setText(R.id.callator_debug_ti, model.getConfigurationTime());
        setText(R.id.callator_debug_network_country, model.getNetworkCountryCode());
        setText(R.id.callator_debug_device_info_app_id, model.getAppId());
        setText(R.id.callator_debug_device_info_config_ver, model.getConfigVersion());
        setText(R.id.callator_debug_configuration_info, model.getConfigurationInfo());
        // The button is GONE, not INVISIBLE, when hidden, so the layout closes the gap.
        requireView().findViewById(R.id.callator_debug_get_ad)
                .setVisibility(model.getAdButtonVisible() ? View.VISIBLE : View.GONE);
    }
}
