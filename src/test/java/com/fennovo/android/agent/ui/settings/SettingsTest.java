package com.fennovo.android.agent.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.ui.settings.details.DeviceComplianceDetails;
import com.fennovo.android.agent.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void listsTheComplianceRulesAndOpensTheirDetails() {
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        DeviceCompliance compliance = new DeviceCompliance();
        compliance.setComplianceName("Security baseline");
        compliance.setRuleVersion(3);
        compliance.setComplianceStatus(1);
        compliance.setComplianceIdentifier("security-baseline");
        database.insertDeviceCompliance(compliance);
        ComplianceRule rule = new ComplianceRule();
        rule.setDeviceCompliance(compliance);
        rule.setCompliance(Constants.COMPLIANCE_TYPE.PASSCODE.getType());
        rule.setComplianceRuleStatus(1);
        database.insertComplianceRule(rule);

        Settings settings = Robolectric.buildActivity(Settings.class,
                new Intent(RuntimeEnvironment.getApplication(), Settings.class)).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.device_compliance_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Security baseline", ((TextView) row.findViewById(R.id.complianceName)).getText().toString());
        assertEquals(" Non-Compliant", ((TextView) row.findViewById(R.id.status)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceComplianceDetails.class.getName(), next.getComponent().getClassName());
        DeviceComplianceDetails details = Robolectric.buildActivity(DeviceComplianceDetails.class, next).setup().get();
        assertEquals("Security baseline (v 3)", ((TextView) details.findViewById(R.id.tv_compliance_name)).getText().toString());
        ListView rules = (ListView) details.findViewById(R.id.device_compliance_details_list_view);
        View ruleRow = rules.getAdapter().getView(0, null, rules);
        assertEquals(settings.getString(R.string.desc_passcode),
                ((TextView) ruleRow.findViewById(R.id.compliance_description)).getText().toString());
    }
}
