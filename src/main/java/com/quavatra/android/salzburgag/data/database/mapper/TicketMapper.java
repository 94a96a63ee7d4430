/*
 * Converts ticket data both ways between the API's TicketsDto, which wraps the generated Tickets
 * and ProductGroup models, and the TicketData database entity. toTicketData copies the product
 * group, order fields, price and every product, turning each timestamp into epoch milliseconds.
 * toTicketsDto rebuilds Joda DateTime values from those milliseconds. The private price and
 * product helpers serve both directions. The transaction reference and the expired flag sit on
 * TicketsDto itself rather than inside Tickets, so they are copied separately.
 */
package com.quavatra.android.salzburgag.data.database.mapper;

import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.android.salzburgag.data.database.entities.TicketData;
import com.quavatra.android.salzburgag.data.database.entities.TicketPrice;
import com.quavatra.android.salzburgag.data.database.entities.TicketProduct;
import com.quavatra.android.salzburgag.data.database.entities.TicketProductGroup;
import com.quavatra.mpo.api.ticketshop.client.model.Price;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TicketMapper {

    public static TicketData toTicketData(TicketsDto ticketsDto) {
        TicketData ticketData = new TicketData();
        // The product group, tickets, validFrom, validTo and serverTimestamp must all be non-null,
        // since their getters are called without checks.
        TicketProductGroup productGroup =
                new TicketProductGroup(ticketsDto.getProductGroup().getName(),
                        ticketsDto.getProductGroup().getDescription());
        ticketData.setExpired(ticketsDto.getExpired());
        ticketData.setProductGroup(productGroup);
        ticketData.setOrderId(ticketsDto.getTickets().getOrderId());
        ticketData.setTransactionReference(ticketsDto.getTransactionReference());
        ticketData.setPrice(toTicketPrice(ticketsDto.getTickets()
                .getPrice()));
        // Stored as epoch milliseconds; for example, a time one second after the epoch is stored
        // as 1000.
        ticketData.setValidFrom(ticketsDto.getTickets().getValidFrom().getMillis());
        ticketData.setValidTo(ticketsDto.getTickets().getValidTo().getMillis());
        ticketData.setServerTimestamp(ticketsDto.getTickets().getServerTimestamp().getMillis());
        // Products are appended to the entity's existing list rather than replacing it.
        ticketData.getProducts().addAll(toTicketProductList(ticketsDto.getTickets().getProducts()));
        ticketData.setQrCode(ticketsDto.getTickets().getQrCode());
        ticketData.setQrCodeMediaType(ticketsDto.getTickets().getQrCodeMediaType());
        ticketData.setVisualInspectionAnimation(ticketsDto.getTickets().getVisualInspectionAnimation());
        ticketData.setVisualInspectionAnimationMediaType(ticketsDto.getTickets().getVisualInspectionAnimationMediaType());
        ticketData.setTravelDocumentId(ticketsDto.getTickets().getTravelDocumentId());
        return ticketData;
    }

    public static TicketsDto toTicketsDto(TicketData ticketData) {
        ProductGroup productGroup = new ProductGroup()
                .name(ticketData.getProductGroup().getName())
                .description(ticketData.getProductGroup().getDescription());
        Tickets tickets = new Tickets()
                .orderId(ticketData.getOrderId())
                .price(toPrice(ticketData.getPrice()))
                .validFrom(new DateTime(ticketData.getValidFrom()))
                .validTo(new DateTime(ticketData.getValidTo()))
                .serverTimestamp(new DateTime(ticketData.getServerTimestamp()))
                .products(toProductList(ticketData.getProducts()))
                .qrCode(ticketData.getQrCode())
                .qrCodeMediaType(ticketData.getQrCodeMediaType())
                .visualInspectionAnimation(ticketData.getVisualInspectionAnimation())
                .visualInspectionAnimationMediaType(ticketData.getVisualInspectionAnimationMediaType())
                .travelDocumentId(ticketData.getTravelDocumentId());

        return new TicketsDto(productGroup,
                tickets,
                ticketData.getTransactionReference(),
                ticketData.isExpired());
    }

    /**
     * There is no null check, so a ticket or product without a stored price makes this throw.
     */
    private static Price toPrice(TicketPrice ticketPrice) {
        return new Price()
                .currency(ticketPrice.getCurrency())
                .total(ticketPrice.getTotal())
                .vatPercentage(ticketPrice.getVatPercentage())
                .vatAmount(ticketPrice.getVatAmount());
    }

    /**
     * Each amount is unboxed with doubleValue, so a null total, VAT percentage or VAT amount
     * throws a NullPointerException.
     */
    private static TicketPrice toTicketPrice(Price price) {
        return new TicketPrice(
                "",
                price.getCurrency(),
                price.getTotal()
                        .doubleValue(),
                price.getVatPercentage()
                        .doubleValue(),
                price.getVatAmount()
                        .doubleValue());
    }

    /**
     * Keeps the input order; an empty list gives an empty list, and a null list throws when
     * iterated.
     */
    private static List<Product> toProductList(List<TicketProduct> ticketProductList) {
        List<Product> productList = new ArrayList<>();
        for (TicketProduct ticketProduct : ticketProductList) {
            productList.add(new Product().id(ticketProduct.getId())
                    .name(ticketProduct.getName())
                    .description(ticketProduct.getDescription())
                    .price(toPrice(ticketProduct.getPrice()))
                    .validityInMinutes(ticketProduct.getValidityInMinutes()));
        }
        return productList;
    }

    /**
     * The validity value is passed through NullSafe.getIntOrZero; the products keep their input
     * order.
     */
    private static List<TicketProduct> toTicketProductList(List<Product> productList) {
        List<TicketProduct> ticketProductList = new ArrayList<>();
        for (Product product : productList) {
            ticketProductList.add(new TicketProduct(product.getId(),
                    product.getName(),
                    product.getDescription(),
                    toTicketPrice(product.getPrice()),
                    NullSafe.getIntOrZero(product.getValidityInMinutes())));
        }
        return ticketProductList;
    }
}
