package com.fennovo.android.agent.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.android.agent.ui.settings.details.ComplianceRuleViolationDetails;
import com.fennovo.android.agent.ui.settings.details.DeviceComplianceDetails;
import com.fennovo.android.agent.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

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
        ListView list = settings.findViewById(R.id.device_compliance_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Security baseline", ((TextView) row.findViewById(R.id.complianceName)).getText().toString());
        assertEquals(" Non-Compliant", ((TextView) row.findViewById(R.id.status)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceComplianceDetails.class.getName(), next.getComponent().getClassName());
        DeviceComplianceDetails details = Robolectric.buildActivity(DeviceComplianceDetails.class, next).setup().get();
        assertEquals("Security baseline (v 3)", ((TextView) details.findViewById(R.id.tv_compliance_name)).getText().toString());
        ListView rules = details.findViewById(R.id.device_compliance_details_list_view);
        View ruleRow = rules.getAdapter().getView(0, null, rules);
        assertEquals(settings.getString(R.string.desc_passcode),
                ((TextView) ruleRow.findViewById(R.id.compliance_description)).getText().toString());
    }

    @Test
    public void rulesStoredWhileAwayShowOnResumeAndAnUnknownOsVersionConditionOpens() {
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        DeviceCompliance compliance = new DeviceCompliance();
        compliance.setComplianceName("OS baseline");
        compliance.setRuleVersion(1);
        compliance.setComplianceStatus(1);
        compliance.setComplianceIdentifier("os-baseline");
        database.insertDeviceCompliance(compliance);
        ActivityController<DeviceComplianceDetails> controller = Robolectric.buildActivity(DeviceComplianceDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceComplianceDetails.class)
                        .putExtra("COMPLIANCE_ID", compliance.getId())).setup();
        DeviceComplianceDetails details = controller.get();
        assertEquals(View.GONE, details.findViewById(R.id.tv_compliance_name).getVisibility());

        // ComplianceActionService stores a condition it does not know as non-compliant
        ComplianceRule rule = new ComplianceRule();
        rule.setDeviceCompliance(compliance);
        rule.setCompliance(Constants.COMPLIANCE_TYPE.OS_VERSION.getType());
        rule.setStatus("Greater than");
        rule.setVersionName("9");
        rule.setComplianceRuleStatus(1);
        database.insertComplianceRule(rule);
        controller.pause().resume();

        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_compliance_name).getVisibility());
        ListView rules = details.findViewById(R.id.device_compliance_details_list_view);
        View ruleRow = rules.getAdapter().getView(0, null, rules);
        assertEquals("OS Version", ((TextView) ruleRow.findViewById(R.id.compliance_rule)).getText().toString());
        shadowOf(rules).performItemClick(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAppThatGainsTheRulesPermissionWhileTheScreenIsOpenIsListedWithTheComplyButton() {
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        ComplianceRule rule = new ComplianceRule();
        rule.setCompliance(Constants.COMPLIANCE_TYPE.APPS_PERMISSIONS.getType());
        rule.setRuleIdentifier("camera-rule");
        rule.setAppPermission("android.permission.CAMERA");
        database.insertComplianceRule(rule);
        ComplianceRuleViolationDetails details = Robolectric.buildActivity(ComplianceRuleViolationDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplianceRuleViolationDetails.class)
                        .putExtra("INTENT_KEY_RULE_PERMISSION", "android.permission.CAMERA")
                        .putExtra("INTENT_KEY_RULE_IDENTIFIER", "camera-rule")).setup().get();
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_comply).getVisibility());

        // as ComplianceActionService stores the violating packages and tells the screen
        rule.setAppList("[\"com.example.camera\"]");
        database.updateComplianceRule(rule);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ComplianceRuleViolationDetails.INTENT_ACTION_VIOLATED_APPS_MODIFIED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_comply).getVisibility());
        ListView apps = details.findViewById(R.id.compliance_rule_violation_apps);
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertEquals(1, apps.getAdapter().getCount());
    }
}
