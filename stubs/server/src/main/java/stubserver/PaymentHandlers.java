// Stand-in for the apps' HTTP API: recharge packages and payments (balance pays at once; third-party stays unpaid).
package stubserver;

import java.math.BigDecimal;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

class PaymentHandlers {

    static void register(Map<String, Api> routes, final State s) {
        routes.put("client/payment/package", r -> State.row("items", s.packages));
        routes.put("client/payment/money", r -> {
            State.Member m = r.member();
            BigDecimal amount = number(r.str("amount"));
            if (amount.signum() <= 0) {
                throw new ApiError("充值金额不正确");
            }
            return trade(s, r, m, "", "余额充值", amount);
        });
        routes.put("client/payment/order", r -> {
            State.Member m = r.member();
            Map<String, Object> o = OrderHandlers.find(s, r);
            if ("-1".equals(o.get("order_status"))) {
                throw new ApiError("订单已取消");
            }
            BigDecimal due = new BigDecimal("" + o.get("need_pay"));
            if (due.signum() <= 0) {
                throw new ApiError("该订单无需支付");
            }
            Map<String, Object> hb = null;
            if (!r.str("hongbao_id").isEmpty()) {
                for (Map<String, Object> x : m.hongbaos) {
                    if (x.get("hongbao_id").equals(r.str("hongbao_id")) && "0".equals(x.get("used"))) {
                        hb = x;
                    }
                }
                if (hb == null) {
                    throw new ApiError("红包不可用");
                }
                due = due.subtract(new BigDecimal("" + hb.get("amount"))).max(BigDecimal.ZERO);
            }
            // code "money" pays all from the balance; use_money "1" takes what the balance has first.
            BigDecimal part = "money".equals(r.str("code")) ? due
                    : "1".equals(r.str("use_money")) ? m.money.min(due) : BigDecimal.ZERO;
            if (due.subtract(part).signum() > 0) {
                Map<String, Object> t = trade(s, r, m, "" + o.get("order_id"), "" + o.get("title"),
                        due.subtract(part));
                t.put("balance", State.money(part));
                return t;
            }
            if (m.money.compareTo(due) < 0) {
                throw new ApiError("余额不足");
            }
            m.money = m.money.subtract(due);
            if (hb != null) {
                hb.put("used", "1");
                o.put("hongbao", hb.get("amount"));
            }
            State.pay(o, "money", due);
            if ("5".equals(o.get("order_status"))) {
                State.detail(o).put("danbao_amount", State.detail(o).get("jiesuan_price"));
            }
            r.message = "支付成功";
            return State.row("order_id", o.get("order_id"), "money", State.money(m.money));
        });
        routes.put("client/payment/paypal_return", r -> {
            r.member();
            throw new ApiError("交易不存在");
        });
    }

    private static BigDecimal number(String s) throws ApiError {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new ApiError("金额不正确");
        }
    }

    /**
     * Starts a third-party payment and answers its parameters. Nothing here completes it, so the
     * recharge or order stays unpaid; the pending trade is kept in State.payments until a test, as
     * the pay service, calls State.tradePaid.
     */
    private static Map<String, Object> trade(State s, Req r, State.Member m, String orderId, String title,
            BigDecimal amount) throws ApiError {
        String code = r.str("code");
        if ("paypal".equals(code)) {
            throw new ApiError("PayPal支付未开通");
        }
        if (!"alipay".equals(code) && !"wxpay".equals(code)) {
            throw new ApiError("请选择支付方式");
        }
        String tradeNo = "T" + State.now() + s.id();
        Map<String, Object> t = State.row("trade_no", tradeNo, "uid", m.uid, "order_id", orderId, "code", code,
                "item_name", title, "amount", State.money(amount), "status", "0");
        s.payments.put(tradeNo, t);
        return t;
    }
}
