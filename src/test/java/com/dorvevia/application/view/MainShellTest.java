package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Test
    public void everyDrawerItemOpensItsScreen() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        int[] items = {R.id.nav_dashboard, R.id.nav_daily_sale, R.id.nav_daily_purchase, R.id.nav_new_category,
                R.id.nav_new_item, R.id.nav_new_customer, R.id.nav_qr, R.id.nav_currency, R.id.nav_setting,
                R.id.nav_usermanual, R.id.nav_maintenance, R.id.nav_notebook, R.id.nav_report, R.id.nav_backup,
                R.id.nav_sync_master, R.id.nav_table_record, R.id.nav_income, R.id.nav_expense,
                R.id.nav_income_voucher, R.id.nav_expense_voucher};
        Class<?>[] screens = {FragmentDashboard.class, FragmentDailySalePurchase.class, FragmentDailySalePurchase.class,
                FragmentAddCategory.class, FragmentAddStockItem.class, FragmentAddCustomer.class, FragmentQR.class,
                FragmentMultiWebView.class, FragmentSetting.class, FragmentGuide.class, FragmentMaintenance.class,
                FragmentNoteBook.class, FragmentReport.class, FragmentUploadSale.class, FragmentSyncMaster.class,
                FragmentDailyTableIncome.class, FragmentDailyIncomeExpense.class, FragmentDailyIncomeExpense.class,
                FragmentDailyVoucher.class, FragmentDailyVoucher.class};
        for (int i = 0; i < items.length; i++) {
            Fragment shown = AppTestSupport.openDrawerItem(main, items[i]);
            assertEquals(screens[i], shown.getClass());
            assertTrue(shown.getView() != null);
        }
    }
}
