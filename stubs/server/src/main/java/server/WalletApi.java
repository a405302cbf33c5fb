// Part of the backend stand-in (see Backend.java): the consultant wallet — income from finished
// orders, the withdrawal account, withdrawals.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.reply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backend.Req;
import server.Store.Txn;
import server.Store.User;
import server.Store.Withdrawal;

final class WalletApi {

    static void register(Backend b) {
        // type 1 all income, 2 consultations (all income here comes from consultations).
        b.on("/api/advisers/wallet", r -> {
            User c = r.consultant();
            String month = month(r);
            BigDecimal total = BigDecimal.ZERO;
            List<Object> rows = new ArrayList<>();
            for (int i = r.store.txns.size() - 1; i >= 0; i--) {
                Txn t = r.store.txns.get(i);
                if (t.consultant_id != c.id) continue;
                total = total.add(new BigDecimal(t.amount));
                if (Store.month(t.createtime).equals(month))
                    rows.add(obj("avatar", t.avatar, "relation_name", t.relation_name, "createtime", t.createtime,
                            "desc", t.desc, "amount", t.amount));
            }
            Map<String, Object> m = obj("money", Store.money(c.balance), "profit_total", Store.money(total),
                    "month_profit", Store.money(income(r.store, c, month)));
            m.putAll(Backend.pageRows(rows, r.page()));
            return m;
        });
        b.on("/api/advisers/walletWithdrawView", r -> {
            User c = r.consultant();
            return obj("money", Store.money(c.balance), "realname", c.realname, "un_format_money", Store.money(c.balance),
                    "withdraw_account", c.withdraw_account);
        });
        b.on("/api/advisers/walletWithdraw", r -> {
            User c = r.consultant();
            if (c.withdraw_account.isEmpty()) throw fail("请先绑定提现账户");
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.s("amount").trim());
            } catch (NumberFormatException e) {
                throw fail("请输入提现金额");
            }
            if (amount.signum() <= 0 || amount.compareTo(c.balance) > 0) throw fail("提现金额超出可提现余额");
            c.balance = c.balance.subtract(amount);
            Withdrawal w = new Withdrawal();
            w.consultant_id = c.id;
            w.amount = Store.money(amount);
            w.name = "提现到" + c.withdraw_account_type + "（" + c.withdraw_account + "）";
            w.status = "提现中";
            w.createtime = Store.now();
            r.store.withdrawals.add(w);
            return reply("提现申请已提交", null);
        });
        b.on("/api/advisers/walletBindView", r -> {
            User c = r.consultant();
            return obj("withdraw_account_type", c.withdraw_account_type, "realname", c.realname, "mobile", c.mobile,
                    "withdraw_account", c.withdraw_account);
        });
        b.on("/api/advisers/walletBind", r -> {
            User c = r.consultant();
            if (!r.store.useCode(c.mobile, "walletbind", r.s("code"))) throw fail("验证码错误");
            c.withdraw_account = r.s("withdraw_account");
            c.withdraw_account_type = r.s("withdraw_account_type");
            return reply("绑定成功", null);
        });
        b.on("/api/advisers/walletWithdrawLog", r -> {
            User c = r.consultant();
            String month = month(r);
            List<Object> rows = new ArrayList<>();
            for (int i = r.store.withdrawals.size() - 1; i >= 0; i--) {
                Withdrawal w = r.store.withdrawals.get(i);
                if (w.consultant_id == c.id && Store.month(w.createtime).equals(month))
                    rows.add(obj("name", w.name, "status", w.status, "createtime", w.createtime, "amount", w.amount));
            }
            Map<String, Object> m = obj("profit", Store.money(income(r.store, c, month)));
            m.putAll(Backend.pageRows(rows, r.page()));
            return m;
        });
    }

    /** filter_time "yyyy-M", this month when empty. */
    private static String month(Req r) {
        return r.s("filter_time").isEmpty() ? Store.month(Store.now()) : r.s("filter_time");
    }

    private static BigDecimal income(Store s, User c, String month) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Txn t : s.txns) if (t.consultant_id == c.id && Store.month(t.createtime).equals(month)) sum = sum.add(new BigDecimal(t.amount));
        return sum;
    }
}
